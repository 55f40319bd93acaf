/*
 * Binds a list of ListData rows, each with a name, a count and add and reduce buttons. A button
 * click forwards the button's view id and the row position to the listener set through onListener.
 * The count text is then refreshed from the data, so the listener must change the ListData count
 * before it returns. Without a listener the buttons do nothing.
 */
package com.app.shippingcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.contants.ListData;
import com.quavarel.R;

import java.util.ArrayList;

/**
 * 集装箱个数
 */
public class ListAddPalletAdpter extends BaseAdapter{
	
	private ArrayList<ListData> arrayPerson;
	private LayoutInflater inflater;
	
	   /**
	    * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	    */
	   public static class Holder {
	        TextView txName;
	        TextView txMount;
	        ImageView btAdd,btReduce;
	    }
	    private AdpterOnItemClick myAdpterOnclick;
	    
	    public ListAddPalletAdpter(Context context ,ArrayList<ListData> data){
			this.arrayPerson=data;
			this.inflater= LayoutInflater.from(context);
		}
	    
	    
	    /**
	     * Must be called before clicks have any effect.
	     */
	    public void onListener(AdpterOnItemClick onListener) {
			this.myAdpterOnclick = onListener;
		}
	    
	    @Override
		public int getCount() {
			return arrayPerson.size();
		}

		@Override
		public Object getItem(int postion) {
			return  arrayPerson.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			// Item ids are simply positions.
			return postion;
		}
	    

	    @Override
	    public View getView(int position, View convertView, ViewGroup arg2) {

	        View view = convertView;
	        final Holder holder;
	        // A row is inflated only when no recycled view is offered; otherwise its Holder is
	        // reused.
	        if (view == null) {
	            holder = new Holder();
	            view = inflater.inflate(R.layout.list_addpallet_item_layout, null);

	            holder.txName = (TextView) view.findViewById(R.id.tv_type);
	            holder.txMount = (TextView) view.findViewById(R.id.tv_mount);
	            holder.btAdd = (ImageView) view.findViewById(R.id.btn_add);
	            holder.btReduce = (ImageView) view.findViewById(R.id.btn_reduce);
	            view.setTag(holder);

	        } else {
	            holder = (Holder) view.getTag();
	        }
	        holder.txName.setText(arrayPerson.get(position).getName());
	        holder.txMount.setText(String.valueOf(arrayPerson.get(position).getMount()));
	        holder.btAdd.setTag(position);
	        holder.btReduce.setTag(position);
	        // The listeners are replaced on every bind, so a recycled row reports its current
	        // position and not the one it was first built for.
	        final int fpostion = position;
	        holder.btAdd.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	if (myAdpterOnclick!= null) {
	            		// The view id tells the listener whether add or reduce was pressed.
	            		int which=v.getId();
	                    myAdpterOnclick.onAdpterClick(which, fpostion);
	                    showAge(fpostion, holder);
	                }
	            }
	        });
	        
	        holder.btReduce.setOnClickListener(new View.OnClickListener(){
	        	 @Override
		            public void onClick(View v) {
		            	if (myAdpterOnclick!= null) {
		            		int which=v.getId();
		                    myAdpterOnclick.onAdpterClick(which, fpostion);
		                    showAge(fpostion, holder);
		                }
		            }
	        });

	        return view;
	    }

	    /**
	     * Rereads the count from the data after the listener ran; for example, a listener that
	     * raises 2 to 3 makes this row show "3".
	     */
	    public void showAge(int index, Holder holder) {
	        if (holder!= null) {
	            int age = arrayPerson.get(index).getMount();
	            holder.txMount.setText(String.valueOf(age));
	        }
	    }

}
