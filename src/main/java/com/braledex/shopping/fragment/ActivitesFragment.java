/*
 * Shows a grid of promotion tiles and opens the tapped tile's link in WebActivity. Three parallel
 * arrays describe the tiles: index i gives tile i its image, its title and its link. MyAdapter
 * builds each cell from imageArray and titleArray, and the click listener reads urlArray at the
 * same position. The fragment stores the LayoutInflater from onCreateView in a field, and the
 * adapter reuses it for every cell.
 */
package com.braledex.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braledex.shopping.R;
import com.braledex.shopping.WebActivity;

public class ActivitesFragment extends Fragment {
    /**
     * Set in onCreateView before the adapter is attached, so it is never null by the time getView
     * runs.
     */
    private LayoutInflater mInflater;
    private MyAdapter adapter;
    private GridView grid;
    private RelativeLayout top;

    /**
     * Sets the tile count through getCount; titleArray and urlArray are read at the same indices,
     * so all three need the same length and order (ten entries each here).
     */
    private int imageArray[] = {
            R.drawable.yh_lvxing,
            R.drawable.yh_qqjx,
            R.drawable.yh_ypbq,
            R.drawable.yh_hhtj,
            R.drawable.yh_jhsyh,
            R.drawable.yh_jmp,
            R.drawable.yh_lfyx,
            R.drawable.yh_fcdp,
            R.drawable.yh_zfcmd,
            R.drawable.yh_rmyhq,

    };

    /**
     * The entry at the tapped position is passed unchanged to WebActivity as the "data" extra.
     */
    private String urlArray[] = {
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DkD7pauRctBkcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAgkBvIUMr8YBRo92rm1ahdrU3B7lAHjE8NQ9U2q3oNrVfQFJe10fyIof5wUMd3AzHIK88P%2FKzi0kxxWvg6Zgs%2BufKdnhu%2B44hB9qAVPM25K0cj5d26O5JTnBV7GfGbfBR06AKI8EMgZwgGJ6r9DajuEo%2Bq0qHgj4%2Fr%2BOY9SrDkfyH5S%2BAXadU8u31WUvb1IPCiGFCzYOOqAQ",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DqJqWxXGajy4cQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAtGaYoO6RrcZ6fT6HDagUCjU3B7lAHjE8NQ9U2q3oNrVfQFJe10fyIof5wUMd3AzHAune%2BSK2%2FEQFbpSCl1%2BmsLkxFiXT%2FI5kYaDjw%2FF04D8O0MJq4IL1Xu0VxWHoneb%2BC%2FKUDpU9p7JGHWJ5kuF4kRcDYV3%2FP3dMKoXdRVk0YD96g9fIVsxLF0%3D",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DqaOmnkmVbBkcQipKwQzePCperVdZeJviK7Vc7tFgwiFRAdhuF14FMXYtdxUAy75Ut4hWD5k2kjNvWPc0q%2BkO0enH7AIv%2Fijlfd7gltCA6g87JdZ8vbWc5Y4nZdlWtg%2FJuH1hWG3%2BVYSM%2BhtH71aX6oynCGU2FXM1iBqx4AoGTRyssHjdZkxZ3k5U%2BEi82A4gzf8t%2Bx6cduEhhQs2DjqgEA%3D%3D",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DWFA2yqGwb1ocQipKwQzePCperVdZeJviK7Vc7tFgwiFRAdhuF14FMYhsh%2BVp1MAjxq3IhSJN6GRvWPc0q%2BkO0enH7AIv%2Fijlfd7gltCA6g87JdZ8vbWc5Y4nZdlWtg%2FJuH1hWG3%2BVYSM%2BhtH71aX6gNlnzDospQRS1EjLdjyUYPwdM%2FKpa7%2FowbZNUVRyKPdxMpYukjPGOyWPRR29QFQADI%2B3Kkq%2FjVu4gqXglJHiXPGDF1NzTQoPw%3D%3D",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DtqHQQ%2BI2EhkcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAiotNU7WZS4dmfXUunRn0PDU3B7lAHjE8NQ9U2q3oNrVfQFJe10fyIof5wUMd3AzHAune%2BSK2%2FEQFbpSCl1%2BmsLkxFiXT%2FI5kYaDjw%2FF04D8O0MJq4IL1Xu0VxWHoneb%2BC%2FKUDpU9p7JZZkaS8ir90CpomOqpod6M%2BnA%2BQH%2BOZdLxLqovVbkw%2BshhQs2DjqgEA%3D%3D",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DXF1WZgrX5o0cQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAiotNU7WZS4dq09tlIJJB0fU3B7lAHjE8NQ9U2q3oNrVfQFJe10fyIof5wUMd3AzHAune%2BSK2%2FEQFbpSCl1%2BmsLkxFiXT%2FI5kYaDjw%2FF04D8O0MJq4IL1Xu0VxWHoneb%2BC%2FKUDpU9p7JPhaKD41WHCvLHvOHnRtaSYQFhf8HVnGRU%2B6veuGrZgHGJe8N%2FwNpGw%3D%3D",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3De9pjuzjpFUgcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAiotNU7WZS4dzlhp9O5mEHPU3B7lAHjE8NQ9U2q3oNrVfQFJe10fyIof5wUMd3AzHAune%2BSK2%2FEQFbpSCl1%2BmsKfKdnhu%2B44hDbwk8Q7zPIoeEV%2BM%2BWE6mdmsKgkGjY0PjR%2FaFM3pR9D7f0xD3e4UMbjtB4h1K4nP6oXdRVk0YD96g9fIVsxLF0%3D",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DJHkJC4biEwscQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAiotNU7WZS4d%2B%2BDtWKNw1RXU3B7lAHjE8NQ9U2q3oNrVfQFJe10fyIof5wUMd3AzHAune%2BSK2%2FEQFbpSCl1%2BmsLkxFiXT%2FI5kYaDjw%2FF04D8O0MJq4IL1Xu0VxWHoneb%2BC%2FKUDpU9p7JTCKMTdt73ZPFpG72j3JSKgYGQD9RzSw9xgxdTc00KD8%3D",
            "https://s.click.taobao.com/t?e=m%3D2%26s%3DvJj74ouYN2kcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAiotNU7WZS4d2aWu4QNV6fnU3B7lAHjE8NQ9U2q3oNrVfQFJe10fyIof5wUMd3AzHAune%2BSK2%2FEQFbpSCl1%2BmsLkxFiXT%2FI5kYaDjw%2FF04D8O0MJq4IL1Xu0VxWHoneb%2BC%2FKUDpU9p7Jzrv3YhrwKWvrR0EGuEZZwF1vTC2kAPN%2BU%2B6veuGrZgHGJe8N%2FwNpGw%3D%3D",
            "https://temai.m.taobao.com/index.htm?pid=YOUR_TAOKE_PID"
    };

    /**
     * Tile captions, paired by index with imageArray and urlArray.
     */
    private String titleArray[] = {
            "飞猪阿里旅行",
            "全球精选",
            "天猫必抢",
            "KOL好货推荐",
            "聚划算专项优惠",
            "聚名牌",
            "量贩优选",
            "非常大牌",
            "支付宝抽免单",
            "精选热门优惠券"
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_news, null);
        mInflater = inflater;
        adapter = new MyAdapter();
        top = (RelativeLayout) view.findViewById(R.id.top);
        // Moves the header content down by the status bar height, so it clears the status bar; if
        // that height can't be found, the padding is 0.
        top.setPadding(0, getStatusBarHeight(), 0, 0);
        grid = (GridView) view.findViewById(R.id.grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The grid position indexes urlArray directly, so urlArray must have at least as
                // many entries as imageArray or a tap throws ArrayIndexOutOfBoundsException.
                intent.putExtra("data", urlArray[position]);
                startActivity(intent);
            }
        });

        grid.setAdapter(adapter);

        return view;
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name; getIdentifier returns 0 when it
     * is absent, and then the method returns 0 pixels.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Feeds the grid from the arrays by position, so the number of cells always equals
     * imageArray.length.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageArray.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object exists; the click handler reads the arrays by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as a stable id, because the arrays never change at runtime.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell and holder are built only when the grid has no recycled view to hand
            // back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_new, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                // Keeps the holder on the view, so recycled cells skip the findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both the image and the title are set on every call, because a recycled cell still
            // shows the content of its earlier position.
            viewHolder.image.setImageResource(imageArray[position]);
            viewHolder.title.setText(titleArray[position]);
            return convertView;
        }
    }

    /**
     * Caches the two child views of an item_new cell.
     */
    private class ViewHolder {
        private ImageView image;
        private TextView title;
    }
}
