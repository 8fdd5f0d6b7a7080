/*
 * Filters the app's stock dictionaries by typed text and shows the matches as search rows.
 * getFilter supplies an ArrayFilter. Its performFiltering runs on the filter's worker thread and
 * walks the market dictionaries in a fixed order, collecting into one shared list until a
 * dictionary call reports the limit reached. publishResults then replaces mObjects and refreshes
 * the list. Each row shows market, code and name, and its add icon sends that stock through the
 * handler, which must be set with setHandler before any tap, since it is used without a null
 * check.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.PublicData.DIC_STOCKINFO;
import obnonia.qlmobile.data.PublicData.STOCKINFO;
import obnonia.qlmobile.data.PublicData.STOCK_DIC;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.STD;
import obnonia.qlmobile.ui.MyHandler;

public class SearchAdapter<T> extends BaseAdapter implements Filterable {
	private List<DIC_STOCKINFO> mObjects;
    /**
     * Count at which doByteFilter stops and tells performFiltering to search no further
     * dictionaries.
     */
    private final int RESULT_MAX = 20;
    private LayoutInflater mInflater;
	public List<DIC_STOCKINFO> getObjects() {
		return mObjects;
	}

	public void setObjects(List<DIC_STOCKINFO> objects) {
		mObjects = objects;
	}

	private QLMobile mMyApp;

    private ArrayFilter mFilter;
    
    private MyHandler handler;
    
    public SearchAdapter(QLMobile myApp) {   	
    	mMyApp = myApp;
    	mInflater = (LayoutInflater) myApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
	public int getCount() {
		// Null before the first filter result, which is reported as an empty list.
		return mObjects == null ? 0 : mObjects.size();
	}

	public DIC_STOCKINFO getItem(int position) {
		return  mObjects.get(position);
	}

	/**
	 * Relies on equals of the dictionary entries and returns -1 when the item is absent.
	 */
	public int getPosition(T item) {
		return  mObjects.indexOf(item);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, R.layout.search_list_item);
	}

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
			int resource) {
		View view;

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        
		TextView codeText = (TextView) view.findViewById(R.id.item_code);
		TextView nameText = (TextView) view.findViewById(R.id.item_name);
		DIC_STOCKINFO stock = this.getItem(position);
		
		// Only the first STD.strlen(stock.code) bytes become the code string, decoded with the
		// platform charset.
		final String code = new String(stock.code, 0, STD.strlen(stock.code));
		String market = stock.getMarket();
		// A missing or blank market is shown as a single full-width space.
		if(market == null || market.trim().equals("")) {
			market = "　";
		}
		codeText.setText(market + " " + code);

		final String name = STD.strcpy(stock.name, 0, 8);
		// An empty name falls back to the code.
		if(name.length() < 1) {
			nameText.setText(code);
		} else {
			nameText.setText(name);
		}
		
		// These tags let code holding the views read back the code and the two-byte market/zqlb
		// pair without going through the list.
		codeText.setTag(code);
		final byte[] tag = new byte[2];
		tag[0] = stock.market;
		tag[1] = stock.zqlb;
		nameText.setTag(tag);
		
		ImageView iv = (ImageView) view.findViewById(R.id.item_add);
		// A new listener is set on each bind, replacing the one from the row's previous position,
		// so a recycled row sends the stock it now shows. Message code 80 carries a fresh
		// STOCKINFO built from the captured values.
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final STOCKINFO data = new STOCKINFO();
				data.code = code;
				data.name = name;
				data.market = tag[0];
				data.zqlb = tag[1];
				
				Message mMsg = handler.obtainMessage(
						80, data);
				handler.sendMessage(mMsg);
			}
		});

		// The first result is always drawn highlighted, whatever was typed.
		if(position == 0) {
			view.setBackgroundResource(R.drawable.bg_search_list_h);
		} else {
			view.setBackgroundResource(R.drawable.selector_search_list);
		}

        return view;
	}

	public Filter getFilter() {
        // Built lazily and then reused, so all filter calls share one instance.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
	}

    private class ArrayFilter extends Filter {
        /**
         * Android runs this off the UI thread. It only reads the dictionaries and builds a new
         * list, leaving mObjects untouched until publishResults.
         */
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (prefix != null && prefix.length() > 0) {
                // getBytes uses the platform default charset, so the typed text is compared as raw
                // bytes.
                byte[] fixStr = prefix.toString().getBytes();
                List<DIC_STOCKINFO> newValues = new ArrayList();
                boolean bfinished = false;
                
				boolean flag = isLetter(fixStr);

				// Search the market dictionaries in turn until one fills the result list
				STOCK_DIC stockDic ;
				// Market 3 is searched first, and only when m_hkrights is positive. Matches
				// accumulate in newValues across markets, so the limit counts them together. For
				// example, if market 1 yields 15 and market 2 brings the list to 20, doByteFilter
				// returns 1 there and markets 9, 4 and the rest are skipped.
				if (mMyApp.m_hkrights > 0) {
					stockDic = mMyApp.getStockDicByMarket(3);
					if (doByteFilter(stockDic, fixStr, newValues, flag) > 0)
						bfinished = true;
				}
				if (!bfinished) {
					stockDic = mMyApp.getStockDicByMarket(1);
					if(doByteFilter(stockDic, fixStr, newValues, flag) > 0) bfinished = true;
				}
				if (!bfinished) {
					stockDic = mMyApp.getStockDicByMarket(2);
					if (doByteFilter(stockDic, fixStr, newValues, flag) > 0)
						bfinished = true;
				}
				
				if (!bfinished) {
					stockDic = mMyApp.getStockDicByMarket(9);
					if (doByteFilter(stockDic, fixStr, newValues, flag) > 0)
						bfinished = true;
				}

				if (!bfinished) {
					stockDic = mMyApp.getStockDicByMarket(4);
					for (int i = 0; i < stockDic.mStockList.size(); i++) {
						String code = null, name;
						code = new String(stockDic.mStockList.get(i).code, 0,
								STD.strlen(stockDic.mStockList.get(i).code));
						name = STD.strcpy(stockDic.mStockList.get(i).name, 0, 8);
					}

					if (doByteFilter(stockDic, fixStr, newValues, flag) > 0)
						bfinished = true;
				}

                if(!bfinished) {
                    stockDic = mMyApp.getStockDicByMarket(6);
                	for(int i = 0;i< stockDic.mStockList.size();i++) {
                		String code = null,name;
                		code = new String(stockDic.mStockList.get(i).code,0, STD.strlen(stockDic.mStockList.get(i).code));
    					name = STD.strcpy(stockDic.mStockList.get(i).name, 0, 8);
						}
				
                    if(doByteFilter(stockDic, fixStr, newValues, flag) > 0) bfinished = true;
                }
                if(!bfinished) {
                	stockDic= mMyApp.getStockDicByMarket(7);
                	for(int i = 0;i< stockDic.mStockList.size();i++) {
                		String code = null,name;
                		code = new String(stockDic.mStockList.get(i).code,0, STD.strlen(stockDic.mStockList.get(i).code));
    					name = STD.strcpy(stockDic.mStockList.get(i).name, 0, 8);
						}
                    if(doByteFilter(stockDic, fixStr, newValues, flag) > 0) bfinished = true;
                }
                
                if(!bfinished) {
                	stockDic = mMyApp.getStockDicByMarket(10);
                	for(int i = 0;i< stockDic.mStockList.size();i++) {
                		String code = null,name;
                		code = new String(stockDic.mStockList.get(i).code,0, STD.strlen(stockDic.mStockList.get(i).code));
    					name = STD.strcpy(stockDic.mStockList.get(i).name, 0, 8);
						}
                    if(doByteFilter(stockDic, fixStr, newValues, flag) > 0) bfinished = true;
                }
                
                if(!bfinished) {
                	stockDic = mMyApp.getStockDicByMarket(5);
                	for(int i = 0;i< stockDic.mStockList.size();i++) {
                		String code = null,name;
                		code = new String(stockDic.mStockList.get(i).code,0, STD.strlen(stockDic.mStockList.get(i).code));
    					name = STD.strcpy(stockDic.mStockList.get(i).name, 0, 8);
						}
                    if(doByteFilter(stockDic, fixStr, newValues, flag) > 0) bfinished = true;
                }
                
                // When no dictionary reaches the limit, every market has been searched and all
                // matches are returned.
                results.values = newValues;
                results.count = newValues.size();
            }
            else {
                // Null or empty input yields an empty list with count 0.
                List<DIC_STOCKINFO> list = new ArrayList();
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        /**
         * Runs on the UI thread. A zero count invalidates the list instead of only notifying a
         * change.
         */
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
        	mObjects = (List<DIC_STOCKINFO>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
        
        /**
         * Returns 1 as soon as the shared list holds RESULT_MAX or more entries, otherwise 0 after
         * the whole dictionary. The size check sits inside the pinyin branch, so it runs only
         * after stocks that have pinyin.
         */
        private int doByteFilter(STOCK_DIC stockDic, byte[] fixStr, List<DIC_STOCKINFO> newValues, boolean flag){
        	for (int i = 0, count = stockDic.mStockList.size(); i < count; i++) {
				DIC_STOCKINFO stock = (DIC_STOCKINFO)stockDic.mStockList.get(i);
                if (STD.bytechr(stock.code, 0, fixStr, 6) != -1) {
                    newValues.add(stock);
                }

				if (stock.pinyin != null) {
					// Pinyin is read in 6-byte slots. A 12-byte array gives n = 0 and 1, at
					// offsets 0 and 6. The first matching slot adds the stock once and ends the
					// scan.
					for (int n = 0; n < stock.pinyin.length / 6; n++) {
                        if (STD.bytechr(stock.pinyin, n * 6, fixStr, 6) != -1) {
                            newValues.add(stock);
                            break;
                        }
                    }
                    if(newValues.size() >= RESULT_MAX) return 1;
                }
            }
            return 0;
        }

        /**
         * True if any byte before the first zero is a lowercase letter or '*'. For example, "60a"
         * gives true at index 2, and "600" gives false.
         */
        private boolean isLetter(byte[] str) {
            boolean ret = false;
            for (int i = 0; i < str.length; i++) {
                if (str[i] == 0) {
                    break;
                }
                if ((str[i] >= 'a' && str[i] <= 'z') || str[i] == '*') {
					ret = true;
					break;
                }
            }
            return ret;
        }
    }

	public MyHandler getHandler() {
		return handler;
	}

	public void setHandler(MyHandler handler) {
		this.handler = handler;
		// Also hands the same handler to the adapter held by the app's search popup.
		mMyApp.popupSearch.mSearchAdapter.setHandler(handler);
	}
}
