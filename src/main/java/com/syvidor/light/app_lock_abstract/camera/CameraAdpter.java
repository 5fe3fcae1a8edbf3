/*
 * Supplies list cells that each show one drawable from a list of resource IDs. After the cell is
 * laid out, its container is resized to the minimum height of R.drawable.effect. This gives every
 * cell the same height, whatever the size of its own image.
 */
package com.syvidor.light.app_lock_abstract.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvidor.light.app_lock_abstract.R;

import java.util.ArrayList;

public class CameraAdpter extends BaseAdapter {

    private final Context context;
    private final boolean front;

    /**
     * Drawable resource IDs, one per cell; getCount returns its size.
     */
    private final ArrayList<Integer> effect;
    private Camera mCamera;

    public CameraAdpter(Context context, ArrayList<Integer> effect, boolean front) {
        this.context = context;
        this.effect = effect;
        this.front = front;
    }

    @Override
    public int getCount() {
        return effect.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the resource ID.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new cell on every call and ignores convertView.
        View view = layoutInflater.inflate(R.layout.surface_theme, null);

        final LinearLayout surface_item_layout = view.findViewById(R.id.surface_item_layout);
        ImageView surface_item = view.findViewById(R.id.surface_item);

        surface_item.setImageResource(this.effect.get(position));

        // Posted so the change runs after the cell has its layout params from its parent;
        // requestLayout then applies the new height.
        surface_item_layout.post(new Runnable() {
            @Override
            public void run() {
                surface_item_layout.getLayoutParams().height = context.getResources().getDrawable(R.drawable.effect).getMinimumHeight();
                surface_item_layout.requestLayout();
            }
        });

        return view;

    }

}
