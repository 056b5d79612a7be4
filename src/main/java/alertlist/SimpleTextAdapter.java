/*
 * Supplies rows for an Android list from a fixed set of TextItem values. Each row shows the item's
 * text, color and size, plus an optional divider line. The items are copied into a list once in
 * the constructor and never change afterwards, so getCount and getItem always agree. getView
 * reuses recycled rows through a holder stored as the view's tag.
 */
package alertlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class SimpleTextAdapter extends BaseAdapter {

    /**
     * Holds the two child views of one row, so a recycled row can skip the findViewById lookups.
     */
    class ViewHolder{
        TextView text;
        View bottomLine;
    }

    private List<TextItem> items;

    public SimpleTextAdapter(TextItem... textItems){
        this.items = new ArrayList<TextItem>(textItems.length);
        for(TextItem textItem : textItems){
            this.items.add(textItem);
        }
    }


    public static SimpleTextAdapter of(TextItem... textItems){
        return new SimpleTextAdapter(textItems);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public TextItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are only stable because the item list never
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means there is no row to recycle: a new row is inflated and its holder saved
        // as the tag. Otherwise the holder saved earlier is read back from the tag.
        ViewHolder viewHolder = null;
        if(view==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.alert_list_simple_text, viewGroup, false);
            viewHolder.text = view.findViewById(R.id.content);
            viewHolder.bottomLine = view.findViewById(R.id.bottom_line);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.text.setText(getItem(i).text);
        viewHolder.text.setTextColor(getItem(i).textColor);
        viewHolder.text.setTextSize(getItem(i).textSize);
        // The last row's divider stays hidden even when its item asks for one; with three items,
        // only rows 0 and 1 show a line.
        if ( getItem(i).showBottomLine){
            if( i == getCount() - 1  ){
                viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

        }else{

            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }
        return view;
    }



}
