/*
 * Supplies a bitmap array to a list or grid view, one item per bitmap, each shown in the imgg
 * ImageView of an inflated layout_list_item. New views get a holder stored as their tag, and
 * recycled views hand that holder back, so findViewById runs once per created view.
 */
package talvotia.photocallerid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept as passed; its length is the item count, and positions index it directly.
     */
    private Bitmap[] mPics;

    public ImageAdapter(Context c, Bitmap bm[]) {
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_item, parent, false);
            viewHolder = new MyViewHolder(convertView);
            //to associate with view
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries the holder set when it was inflated.
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        // Runs for new and recycled views alike, so a reused view always shows the bitmap for its
        // current position.
        BitmapDrawable bd = new BitmapDrawable((Bitmap) getItem(position));
        viewHolder.imageView.setImageDrawable(bd);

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
