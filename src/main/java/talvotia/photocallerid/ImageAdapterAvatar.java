/*
 * Supplies a bitmap array to a list or grid view, inflating layout_list_item1 for each item and
 * setting the bitmap straight onto its imgg ImageView. A holder saved as the view's tag lets
 * recycled views skip the findViewById lookup.
 */
package talvotia.photocallerid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapterAvatar extends BaseAdapter {
    private Context mContext;
    /**
     * Read directly by getCount, getItem and getView, so positions must fall within its length.
     */
    private Bitmap[] mPics;

    public ImageAdapterAvatar(Context c, Bitmap bm[]) {
        this.mContext = c;
        this.mPics = bm;
    }

    @Override
    public int getCount() {
        return mPics.length;
    }

    @Override
    public Object getItem(int position) {
        return mPics[position];
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_item1, parent, false);
            viewHolder = new MyViewHolder(convertView);
            //to associate with view
            convertView.setTag(viewHolder);
        } else {
            // Recycled views return the holder attached when they were first inflated.
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        // Set on every call, so a recycled view never keeps the image of its earlier position.
        viewHolder.imageView.setImageBitmap(mPics[position]);

        return convertView;
    }

    //create class MyViewHolder, which hold view

    private class MyViewHolder {

        ImageView imageView;

        public MyViewHolder(View item) {
            //get view
            imageView = item.findViewById(R.id.imgg);
        }
    }
}
