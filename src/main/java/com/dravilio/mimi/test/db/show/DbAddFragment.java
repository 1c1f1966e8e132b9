/*
 * Form that edits one model object through reflection: each declared field becomes a labelled text
 * box, prefilled from the matching getter in update mode. Pressing the button pushes the typed
 * text back through the matching setters, then either updates the stored row or adds a new one.
 * Rows are built once and kept in viewMap by field index, the same index used for tests and
 * values, so the field order ties each label, box and setter together.
 */
package com.dravilio.mimi.test.db.show;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.db.DbUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class DbAddFragment extends BaseFragment {

    private LinearLayout ll;
    private Object obj;
    private boolean isUpdate;

    /**
     * Field names come from getDeclaredFields, which includes private and static fields and has no
     * promised order. That array order fixes the row order and the index used by every other
     * method.
     */
    public DbAddFragment(boolean isUpdate, Object obj) {
        this.isUpdate = isUpdate;
        if (obj != null) {
            this.obj = obj;
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        this.tests = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            tests[i] = fields[i].getName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The whole form scrolls because one row per field can exceed the screen height.
        ScrollView sc = new ScrollView(getActivity());
        sc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll = new LinearLayout(getActivity());
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.VERTICAL);
        Button btn = new Button(getActivity());
        ll.addView(btn);
        sc.addView(ll);
        if (isUpdate) {
            btn.setText("更新");
        } else {
            btn.setText("增加");
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Rows are attached to ll here, so ll must be assigned first.
        createAdapterView();
        return sc;
    }

    /**
     * tests holds the field names and values holds text taken from the form or the object, both
     * indexed like viewMap.
     */
    public String[] tests;
    public String[] values;

    public void save() {
        // Setters run first, so the object written below already carries the typed values.
        getValues();
        if (isUpdate) {
            DbUtil.getDbUtil(getActivity()).getFinalDb().update(obj);
        } else {
            DbUtil.getDbUtil(getActivity()).add(obj);
        }
    }

    public void setValues() {
        // A getter matches when its lowercased name equals "get" plus the field name as written.
        // Its result is stored as a string, or as null when the getter returns null.
        Method[] declaredMethods = obj.getClass().getDeclaredMethods();
        this.values = new String[tests.length];
        for (Method met : declaredMethods) {
            for (int i = 0; i < tests.length; i++) {
                if (met.getName().toLowerCase().equals("get" + tests[i])) {
                    try {
                        Object value = met.invoke(obj, null);
                        values[i] = value == null ? null : value.toString();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Setters are matched by comparing the method name, ignoring case, with "set" + the field
     * name: field isCity matches setIsCity.
     */
    public void getValues() {
        // A fresh array is made each time. For each row, the text of its EditText, found by the
        // shared id 12345, is copied by index.
        this.values = new String[tests.length];
        for (int i = 0; i < values.length; i++) {
            // viewMap.get(i) expects the rows to exist, so this works only after the view has been
            // created.
            EditText et = (EditText) viewMap.get(i).findViewById(12345);
            if (et != null) {
                values[i] = et.getText().toString();
            }
        }
        Method[] declaredMethods = obj.getClass().getDeclaredMethods();
        for (Method met : declaredMethods) {
            for (int i = 0; i < tests.length; i++) {
                if (met.getName().equalsIgnoreCase("set" + tests[i])) {
                    try {
                        EditText et = (EditText) viewMap.get(i).findViewById(12345);
                        // Numeric rows are parsed with Integer.valueOf, so the text "42" becomes
                        // the boxed 42, which invoke unboxes for an int parameter.
                        if (et.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                            met.invoke(obj, Integer.valueOf(values[i]));
                        } else {
                            // Other setters receive the raw string. A setter that does not take a
                            // String causes an IllegalArgumentException, which is printed, and
                            // that field keeps its old value. An empty row that was shown for a
                            // null value passes null back.
                            met.invoke(obj, values[i].length() == 0 && et.getTag() != null ? null : values[i]);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps each field index to its row. It lives as long as the fragment, so rows survive when the
     * view is rebuilt.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

    public void createAdapterView() {
        int i = 0;
        for (i = 0; i < tests.length; i++) {
            // On a rebuilt view, the cached row is detached from its old parent before being added
            // again, since Android refuses to add a view that already has a parent.
            if (viewMap.get(i) == null) {
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setGravity(Gravity.LEFT);
                TextView tv = new TextView(getActivity());
                ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, FDUnitUtil.dp2px(getActivity(), 50)));
                tv.setGravity(Gravity.CENTER);
                tv.setText(tests[i] + ":");
                EditText et = new EditText(getActivity());
                // Every EditText shares id 12345. Lookups stay unambiguous because findViewById is
                // called on the row, which holds only one.
                et.setId(12345);
                et.setLayoutParams(new LinearLayout.LayoutParams(FDUnitUtil.dp2px(getActivity(), 100), FDUnitUtil.dp2px(getActivity(), 50)));
                ll.addView(tv);
                ll.addView(et);
                viewMap.put(i, ll);
                this.ll.addView(ll);
            } else {
                View row = viewMap.get(i);
                ((ViewGroup) row.getParent()).removeView(row);
                this.ll.addView(row);
            }
        }
        Method[] declaredMethods = obj.getClass().getDeclaredMethods();
        for (Method met : declaredMethods) {
            for (i = 0; i < tests.length; i++) {
                if (met.getName().equalsIgnoreCase("get" + tests[i])) {
                    EditText et = (EditText) viewMap.get(i).findViewById(12345);
                    if (et != null) {
                        // Marks the box as numeric when Integer can be assigned to the return
                        // type, which also holds for Number or Object, or when the type's
                        // canonical name contains "int", as with int.
                        if (met.getReturnType().isAssignableFrom(Integer.class) || met.getReturnType().getCanonicalName().contains("int")) {
                            et.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        if (isUpdate) {
                            try {
                                // The current value is shown only in update mode. A null value
                                // is shown as empty text and marked through the tag.
                                Object value = met.invoke(this.obj, null);
                                et.setText(value == null ? "" : value + "");
                                et.setTag(value == null ? Boolean.TRUE : null);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the cached row for the position; createAdapterView must already have built
            // the rows.
            return viewMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return tests.length;
        }
    };
}
