/*
 * Generic screen that adds, lists, views and deletes rows of one model class, chosen by a subclass
 * overriding setDbObj. Two buttons swap either an edit form or a list into the container with id
 * 12345 below them. The list fragment calls back through OnDbShowFragmentListener, and each
 * callback indexes into that fragment's loaded list, so the list must have been shown first.
 */
package com.dravilio.mimi.test.db.show;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.db.DbUtil;

public class BaseDbTestActivity extends BaseFragmentActivity implements DbShowFragment.OnDbShowFragmentListener {

    protected Class<?> clazz;

    protected void setDbObj(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override setDbObj to bind their own model class, so clazz is set here, before
        // any button can use it.
        setDbObj(null);
        setContentView(createView());
    }

    public void showBtn1() {
        try {
            // newInstance needs an accessible no-argument constructor; if that fails, the
            // exception is printed and no form is shown.
            getFragmentTransaction().replace(12345, new DbAddFragment(false, clazz.newInstance())).commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private DbShowFragment dbShowFragment;

    public void showBtn2() {
        dbShowFragment = new DbShowFragment(clazz, this);
        getFragmentTransaction().replace(12345, dbShowFragment).commit();
    }

    private View createView() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        Button btn1 = new Button(this);
        btn1.setText("增加");
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBtn1();
            }
        });
        Button btn2 = new Button(this);
        btn2.setText("查看");
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBtn2();
            }
        });
        LinearLayout ll1 = new LinearLayout(this);
        ll1.setId(12345);
        ll.addView(btn1);
        ll.addView(btn2);
        ll.addView(ll1);
        return ll;
    }

    @Override
    public void delect(int index) {
        // After deleting, showBtn2 builds a fresh list fragment, so the rows are reloaded and the
        // indices match again.
        DbUtil.getDbUtil(this).getFinalDb().delete(dbShowFragment.list.get(index));
        showBtn2();
    }

    @Override
    public void look(int index) {
        getFragmentTransaction().replace(12345, new DbAddFragment(true, dbShowFragment.list.get(index))).commit();
    }

    @Override
    public String getItemText(int index) {
        return getItemText(dbShowFragment.list.get(index));
    }

    protected String getItemText(Object obj) {
        return "";
    }
}
