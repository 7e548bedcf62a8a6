/*
 * Supplies a grid with one image per drawable resource ID in the given array, reusing cell views
 * through a holder kept as the view tag; taps on an image are forwarded to the parent grid as item
 * clicks.
 */
package com.altefen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.altefen.policesuits.R;

public class SuitsAdapter extends BaseAdapter {
	Context myContext;
	int[] suitsArray;
	private LayoutInflater inflater = null;
	
	public SuitsAdapter(Context context,int[] array) 
	{
		myContext = context;
		suitsArray = array;
		// The inflater is fetched once here and reused for every new cell.
		inflater =(LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		
		return suitsArray.length;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		
		return position;
	}




	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) 
	{
		View myView = convertView;
		ViewHolder holder;
		
		// Only a null convertView inflates a new cell; a recycled one already carries its holder
		// tag, so findViewById runs once per cell.
		if(convertView == null)
		{
			myView = inflater.inflate(R.layout.suits_single_row, null);
			holder = new ViewHolder();
			holder.imageViewSuit = myView.findViewById(R.id.imageView_of_suits);
			myView.setTag(holder);
		}else
		{
			holder =(ViewHolder)myView.getTag();
		}
		// position indexes suitsArray directly, e.g. position 2 shows the third resource ID.
		holder.imageViewSuit.setImageResource(suitsArray[position]);
		// Forward image clicks to the grid so its item click listener fires
		holder.imageViewSuit.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {

				((GridView)parent).performItemClick(v, position, 0);
			}
		});
		
		return myView;
	}
	
	class ViewHolder
	{
		ImageView imageViewSuit;
	}

}
