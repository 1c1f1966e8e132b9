/*
 * Adapts a List to rows through InstantAdapterCore. The core is built from this adapter, the
 * layout id, the bound class and the image subdirectory. It creates row views and binds each item
 * to them. The public setters forward handlers, the click listener and image options to the core,
 * and getFDImageLoader exposes the core's loader.
 */
package com.dravilio.fastdevelop.instantadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dravilio.fastdevelop.imagecache.FDImageLoader_V1;

import java.util.List;

public class InstantAdapter<T> extends ArrayAdapter<T> {

    private InstantAdapterCore<T> mInstantAdapterCore;

    public Context mContext;

    public InstantAdapter(Context context, int layoutId, Class<?> clazz,
                          List<T> data, String imageSubDirInSDCard) {
        super(context, layoutId, data);

        mContext = context;

        mInstantAdapterCore = new InstantAdapterCore<T>(context, this,
                layoutId, clazz, imageSubDirInSDCard);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip creation but are still rebound below, so binding must overwrite every
        // value a previous item left in the view.
        if (convertView == null) {
            convertView = mInstantAdapterCore.createNewView(mContext, parent);
        }

        T data = getItem(position);

        mInstantAdapterCore.bindToView(parent, convertView, data, position);

        return convertView;
    }

    public void setViewHandler(int viewId, ViewHandler<T> handler) {
        mInstantAdapterCore.setViewHandler(viewId, handler);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mInstantAdapterCore.setOnItemChildClickListener(listener);
    }

    public void setDefaultImage(int resId) {
        mInstantAdapterCore.setDefaultImage(resId);
    }

    public void setImageUpperLimitPix(int imageUpperLimitPix) {
        mInstantAdapterCore.setImageUpperLimitPix(imageUpperLimitPix);
    }

    public FDImageLoader_V1 getFDImageLoader() {
        return mInstantAdapterCore.fdImageLoader;
    }

    /**
     * Receives the clicked child view and the row position.
     */
    public interface OnItemChildClickListener {
        public void onClick(final View view, int position);
    }
}
