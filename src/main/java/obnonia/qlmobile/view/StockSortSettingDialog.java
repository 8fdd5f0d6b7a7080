/*
 * Lets the user reorder a FieldStyle array by dragging rows of a DraggableListView in a dialog.
 * The dialog keeps the array it was given. Each accepted drop rotates that array in place through
 * change() and then tells StockSortAdapter to redraw, so the adapter always reads rows from the
 * same styles field. Drops that touch the first row are ignored, which keeps entry 0 fixed.
 */
package obnonia.qlmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obnonia.qlmobile.model.FieldStyle;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;

public class StockSortSettingDialog extends Dialog
{
    private Context context;
    private DraggableListView listview;
    private StockSortAdapter adapter;
    private FieldStyle[] styles;
    
    
    public StockSortSettingDialog(Context context, FieldStyle[] styles) 
    {
        super(context);
        this.context = context;
        this.styles = styles;
    }
    
    public StockSortSettingDialog(Context context, int theme, FieldStyle[] styles)
    {
        super(context, theme);
        this.context = context;
        this.styles = styles;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_sort_setting_dialog);
        listview = (DraggableListView) findViewById(R.id.listview);
        listview.setClickable(false);
        listview.setSelected(false);
        // Drops go to doDrop. onDeleteClicked has an empty body, so delete gestures change
        // nothing.
        listview.setDropListener(onDrop);
        adapter = new StockSortAdapter(context);
        listview.setAdapter(adapter);
    }
    
    private DraggableListView.DropListener onDrop = new DraggableListView.DropListener()
    {
        
        public void onDeleteClicked(int which)
        {
            
        }
        
        public void drop(int from, int to) 
        {
            doDrop(from, to);
        }
    };
    
    private void doDrop(int from, int to)
    {
        // Row 0 is pinned: a move out of it or onto it is rejected before the array is touched.
        if (from == 0 || to == 0)
            return;
        // change() edits the array in place and returns the same object, so the caller's array
        // gets the new order too.
        styles = change(styles, from, to);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Moves the element at index_1 to index_2 and shifts the elements between them one slot,
     * rather than swapping. With [A,B,C,D], change(1,3) copies C,D down to give [A,C,D,D], then
     * stores B at 3 for [A,C,D,B]. change(3,1) copies B,C up to give [A,B,B,C], then stores D at 1
     * for [A,D,B,C].
     */
    public FieldStyle[] change(FieldStyle[] array, int index_1, int index_2)
    {
        if (index_2 >= array.length || index_1 == index_2 || index_1 < 0)
            return array;
        FieldStyle temp1 = null;
        temp1 = array[index_1];

        if (index_1 < index_2)
        {
            System.arraycopy(array, index_1 + 1, array, index_1, index_2
                    - index_1);
            array[index_2] = temp1;
        } else if (index_1 > index_2)
        {
            System.arraycopy(array, index_2, array, index_2 + 1, index_1
                    - index_2);
            array[index_2] = temp1;
        }
        return array;
    }
    
    class StockSortAdapter extends BaseAdapter
    {
        private Context context;
        
        StockSortAdapter(Context context)
        {
            this.context = context;
        }
        
        public int getCount()
        {
            return styles.length;
        }

        public Object getItem(int position)
        {
            return styles[position];
        }

        public long getItemId(int position)
        {
            return position;
        }
        

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A row is inflated only when no recycled view is offered, but its title is set on
            // every call.
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.row_simple_list_item_2_for_stocksortsetting2, null);
            }
            
            TextView title = (TextView) convertView.findViewById(R.id.simple_item_1);
            title.setText(styles[position].getText());
            
            return convertView;
        }

    }

}
