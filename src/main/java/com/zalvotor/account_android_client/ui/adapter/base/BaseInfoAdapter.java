/*
 * Generic list adapter base that keeps the data list, row layout id and display metrics, and hands
 * each row to dealView, which returns null here and is meant to be overridden. The add, deleteItem
 * and refresh helpers change or redraw the list and call notifyDataSetChanged. clearAll empties
 * without notifying. Only the third constructor can turn on isProtectedScreen, which creates
 * hashMap. Every hashMap access is guarded by that flag, so with the other constructors hashMap
 * stays null and is never touched.
 */
package com.zalvotor.account_android_client.ui.adapter.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class BaseInfoAdapter<T> extends BaseAdapter {
    protected Context _Context;
    protected List<T> _List;
    protected int _ResourceId;
    protected DisplayMetrics dm;
    /**
     * Non-null only when the third constructor receives isProtectedScreen true.
     */
    protected HashMap<Integer, Boolean> hashMap;//特殊屏幕锁
    protected int iThemeId;
    protected boolean isProtectedScreen;   //是否是特殊屏幕
    protected ImageLoader imageLoader;

    public BaseInfoAdapter(Context con, List<T> list, int resourceId) {
        this._Context = con;
        this._List = list;
        this._ResourceId = resourceId;
        dm = con.getResources().getDisplayMetrics();
    }

    public BaseInfoAdapter(Context con, List<T> list, int resourceId, ImageLoader imageLoader) {
        this._Context = con;
        this._List = list;
        this._ResourceId = resourceId;
        this.imageLoader = imageLoader;
        dm = con.getResources().getDisplayMetrics();
    }


    public BaseInfoAdapter(Context con, List<T> list, int resourceId, boolean isProtectedScreen) {
        this._Context = con;
        this._List = list;
        this._ResourceId = resourceId;
        this.isProtectedScreen = isProtectedScreen;
        // Created before any add or delete, so the flag-guarded branches never see a null map.
        if (isProtectedScreen) {
            initHashMap();
        }
        dm = con.getResources().getDisplayMetrics();
    }


    protected void initHashMap() {
        hashMap = new HashMap<Integer, Boolean>();
    }


    public List<T> get_List() {
        return _List;
    }


    @Override
    public int getCount() {
        return _List.size();
    }

    @Override
    public Object getItem(int position) {
        return _List.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift for every row after a deleteItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row building is left to dealView; without an override this base returns a null row.
        return dealView(_Context, _List, _ResourceId, position, convertView);
    }


    //删除某一项时
    public void deleteItem(int position) {
        if (isProtectedScreen)
            hashMap.remove(_List.get(position));
        // Removing by index moves later items down one place; the notify redraws them at their new
        // positions.
        _List.remove(position);
        this.notifyDataSetChanged();
    }

    public void clearAll() {
        // No notify here, so the list keeps drawing old rows until a later add or refresh.
        _List.clear();
        if (isProtectedScreen)
            hashMap.clear();
    }
    public void add(List<T> list) {
        // The hook runs before the items join _List, so an override sees only the new batch.
        if (isProtectedScreen)
            addHashMap(list);
        _List.addAll(list);
        this.notifyDataSetChanged();
    }

    public void refresh() {
        this.notifyDataSetChanged();

    }

    /**
     * Empty here, so protected-screen mode records nothing for added items unless a subclass
     * overrides it.
     */
    protected void addHashMap(List<T> list) {


    }


    /**
     * Receives the adapter's own context, list and layout id along with the position and recycled
     * view, and must return the row to show.
     */
    public View dealView(Context con, List<T> list, int resourceId, int position,
                         View convertView) {

        return null;
    }

}
