/*
 * Adapter that shows its owner's list of row data as TradeListItemView rows and manages two
 * footers on the ListView: a loading footer and an empty-list footer. Each row's detail button is
 * tagged with its position, and a click posts message 210 with that position to the handler, which
 * TradeKeep_Base routes to proc_MSG_ADAPTER_BUTTON_CLICK. Rows of type 33 also highlight the
 * selected position.
 */
package obnonia.qlmobile.trade.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;

public class TradeListAdapter extends BaseAdapter {
	public static final String TAG = "TradeListAdapter";
	
    public void setHandler(Handler h) {
    	mHandler = h;
    }
    
    /**
     * The list is kept by reference, so rows the owner adds or clears show after
     * notifyDataSetChanged; the loading footer is attached at once, so a new list starts in the
     * loading state.
     */
    public TradeListAdapter(QLMobile myApp, Context context, Handler h, ListView listView, ArrayList<TradeListItemView.ListData> datas, int type) {
    	mMyApp = myApp;
        mContext = context;
        mHandler = h;
        mListView = listView;
        mDatas = datas;
        mType = type;
        
        mFooterView = LayoutInflater.from(context).inflate(R.layout.trade_list_loading, null);
        showLoading(true);
    }
    
    /**
     * -1 means no row is selected; the selection only affects rows when the type is 33.
     */
    private int selectedPosition = -1;
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    public void setItemSize(int width, int height){
    	mItemWidth = width;
    	mItemHeight = height;
    }
    
    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	View retView = null;
    	
    	if (mDatas == null) {
    		return null;
    	}
    	
    	// Recycled rows are rebound to the current position's data instead of being built anew.
    	if (convertView == null) {
    		retView = new TradeListItemView(mMyApp, mContext, mType);
            ((TradeListItemView)retView).setData(mDatas.get(position));
        } else {
            retView = convertView;
            ((TradeListItemView)retView).setData(mDatas.get(position));
        }
        
        
        Button itemDetail = (Button)((TradeListItemView)retView).getItemDetail();
        if (itemDetail != null) {
            itemDetail.setOnClickListener(mDetailListener);		//监听明细点击
            // The tag is rewritten on every bind because a recycled button may still carry an
            // older position.
            itemDetail.setTag(Integer.valueOf(position));		//记录项目位置
        }
        
        if (33 == mType) {
            if (this.selectedPosition == position) {
                retView.setBackgroundResource(R.drawable.trade_list_select_color);
            } else {
                // Clears any highlight a recycled row kept from the selected position.
                retView.setBackgroundColor(0);
            }
        }
        
        return retView;
    }
    
    public void showLoading(boolean isShow) {
    	// Any empty-list footer is removed first, so the loading and empty states do not show
    	// together.
    	if (mNullListView != null) {
    		mListView.removeFooterView(mNullListView);
    		mNullListView = null;
    	}
    	
    	// The footer is added or removed only when the state changes, so repeated calls do not
    	// stack footers or remove one that is absent.
    	if (mLoading != isShow) {
    		if (isShow) {
        		mListView.addFooterView(mFooterView);
        	} else {
        		mListView.removeFooterView(mFooterView);
        	}
    		mLoading = isShow;
    	}
    }
    
    public void showNullList() {
    	if (mNullListView != null) {
    		mListView.removeFooterView(mNullListView);
    		mNullListView = null;
    	} else {
    		// Inflates the empty-result row, which the next showLoading call removes.
    		mNullListView = LayoutInflater.from(mContext).inflate(R.layout.trade_list_item_null, null);
    	}
    	
    	mListView.addFooterView(mNullListView);
    }

    //项目按钮响应
    private View.OnClickListener mDetailListener = new View.OnClickListener(){

		public void onClick(View v) {
			L.w(TAG, "onClick: tag: " + v.getTag());
	        if (mHandler != null){
	        	// arg1 carries the row position read back from the button tag.
	        	Message msg = mHandler.obtainMessage();
	        	msg.what = 210;
	        	msg.arg1 = ((Integer)v.getTag()).intValue();
	        	mHandler.sendMessage(msg);
	        }
		}
    };

    private int mItemWidth;
    private int mItemHeight;
    
    /**
     * Tracks whether mFooterView is currently attached to the list.
     */
    private boolean mLoading;
    private View mFooterView;
    private View mNullListView;
    private int mType;
    private ListView mListView;
    QLMobile mMyApp;
    private ArrayList<TradeListItemView.ListData> mDatas;			//数据
    Context mContext;           				//主窗口context  
    Handler mHandler;
}
