/*
 * Binds a JSONArray to a RecyclerView: it creates holders by reflection from one layout and passes
 * each position's object and holder to the caller's fillData.
 */
package com.zenleno.vatrina.tools;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row per object of the array. VH is made through its (View) constructor.
 */
public class RecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * This adapter always uses T as JSONObject; VH is the holder type.
     */
    public interface AdapterInterface<T, VH> {
        void fillData(T object, VH viewHolder, int position);
    }

    private JSONArray jsonArray;
    private int layout;
    /**
     * Must have a public constructor taking a single View, or holder creation fails.
     */
    private Class<VH> viewHolderClass;
    private AdapterInterface<JSONObject, VH> adapterInterface;

    public RecyclerAdapter(JSONArray jsonArray, int layout, Class<VH> viewHolderClass, AdapterInterface<JSONObject, VH> adapterInterface) {
        this.jsonArray = jsonArray;
        this.layout = layout;
        this.viewHolderClass = viewHolderClass;
        this.adapterInterface = adapterInterface;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            // For example, a static nested class with a public MyHolder(View) constructor is built
            // around the inflated row.
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            // Wrapped in an unchecked exception because onCreateViewHolder cannot throw checked
            // ones, so an unsuitable holder class fails at the first row.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // optJSONObject returns null when the entry is not an object, so fillData can receive
        // null.
        adapterInterface.fillData(jsonArray.optJSONObject(position), holder, position);
    }

    @Override
    public int getItemCount() {
        // Read from the array each time, so changes to the array show only after the adapter is
        // notified.
        return jsonArray.length();
    }
}
