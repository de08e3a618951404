/*
 * Shows a title-less dialog with up to four list columns, each backed by one entry of the caller's
 * adapter array; a null adapter hides that column's list and its label. Tapping a row stores its
 * position in selectedItem, marks it in the adapter, and copies the row's text into the label for
 * that column. The set...ListSelectItem methods preselect a row and write item minus par into the
 * label, and the get methods read the stored position back. The Done and Exit buttons take
 * listeners from the caller.
 */
package com.lanvazo.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvazo.navilib.R;

public class LanvaZoListDialog extends Dialog{

	/**
	 * Last chosen position per column, indexed 0 to 3 like mListView; each starts at 0 until a row
	 * is tapped or set.
	 */
	int[] selectedItem;
	
	ListView mListView[];
	/**
	 * Supplied by the caller and not copied; if it holds fewer than four entries, the index error
	 * in setListViewGone is caught and the remaining columns are hidden.
	 */
	DialogListAdapter mAdapter[];
	
	public LanvaZoListDialog(Context context, DialogListAdapter[] adapter) {
		
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.layout_list_dialog);
		
		mAdapter = adapter;
		
		selectedItem = new int[4];
		mListView = new ListView[4];
		
		mListView[0] = (ListView)findViewById(R.id.ListViewFirst);
		mListView[1] = (ListView)findViewById(R.id.ListViewSecond);
		mListView[2] = (ListView)findViewById(R.id.ListViewThird);
		mListView[3] = (ListView)findViewById(R.id.ListViewFourth);
		
		((TextView)findViewById(R.id.TextViewTitle)).setText("");
		
		// Must run after mListView is filled, because it reads every slot of it.
		setListViewGone();
		
	}
	
	private void setListViewGone(){

		for(int listIndex = 0; listIndex < mListView.length; listIndex++){
			try{
				
				if(mAdapter[listIndex] != null){
					mListView[listIndex].setVisibility(View.VISIBLE);
					
					mListView[listIndex].setAdapter(mAdapter[listIndex]);
					mAdapter[listIndex].notifyDataSetChanged();
					// Copied to a final local so each anonymous listener keeps its own column
					// number instead of the loop variable.
					final int index = listIndex;
					mListView[listIndex].setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
							
							
							selectedItem[index] = pos;
							mAdapter[index].setSelectedItem(pos);
							
							try{
								
								// The clicked row view is cast to TextView, so the adapter's rows
								// must be TextViews; a failed cast or lookup is caught and only
								// printed.
								switch(index){
								case 0:
									((TextView)findViewById(R.id.TextView1Player)).setText(((TextView)view).getText());
									break;
								case 1:
									((TextView)findViewById(R.id.TextView2Player)).setText(((TextView)view).getText());
									break;
								case 2:
									((TextView)findViewById(R.id.TextView3Player)).setText(((TextView)view).getText());
									break;
								case 3:
									((TextView)findViewById(R.id.TextView4Player)).setText(((TextView)view).getText());
									break;										
								}
								
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
					});
					
				}else{
					mListView[listIndex].setVisibility(View.GONE);
					
					switch(listIndex){
					case 0:
						findViewById(R.id.TextView1Player).setVisibility(View.GONE);
						break;
					case 1:
						findViewById(R.id.TextView2Player).setVisibility(View.GONE);
						break;
					case 2:
						findViewById(R.id.TextView3Player).setVisibility(View.GONE);
						break;
					case 3:
						findViewById(R.id.TextView4Player).setVisibility(View.GONE);
						break;
					}
					
				}
			}catch(Exception e){
				// Any exception while wiring a column, such as mAdapter being shorter than four,
				// hides that column and its label the same way a null adapter does.
				mListView[listIndex].setVisibility(View.GONE);
				switch(listIndex){
				case 0:
					findViewById(R.id.TextView1Player).setVisibility(View.GONE);
					break;
				case 1:
					findViewById(R.id.TextView2Player).setVisibility(View.GONE);
					break;
				case 2:
					findViewById(R.id.TextView3Player).setVisibility(View.GONE);
					break;
				case 3:
					findViewById(R.id.TextView4Player).setVisibility(View.GONE);
					break;
					}
					
				}
		
		}
		
	}
	
	public void setDoneButton(View.OnClickListener clicklistener){
		
		findViewById(R.id.ButtonDone).setOnClickListener(clicklistener);
		
	}
	
	public void setExitButton(View.OnClickListener clicklistener){
		
		findViewById(R.id.ButtonExit).setOnClickListener(clicklistener);
		
	}
	
	public void setTitleTextView(String title){
		
		((TextView)findViewById(R.id.TextViewTitle)).setText(title);
		
	}
	
	public void setFirstListSelectItem(int item, int par){
		selectedItem[0] = item;
		// setSelection brings the row into view, and the adapter is told separately so it can mark
		// the row.
		mListView[0].setSelection(item);
		mAdapter[0].setSelectedItem(item);
		
		// The label shows item minus par only when it is above -5; for example, item 3 with par 4
		// shows "-1", and item 0 with par 5 gives -5 and leaves the label blank.
		if(item - par > -5){
			((TextView)findViewById(R.id.TextView1Player)).setText(""+(item - par));
		}else{
			((TextView)findViewById(R.id.TextView1Player)).setText("");
		}
	}
	
	/**
	 * Returns the stored position, which is 0 if no row was tapped or set for this column.
	 */
	public int getFirstListSelectedItem(){
		int selectedItem = 0;
		try{
			selectedItem = this.selectedItem[0];
		}catch(Exception e){}
		return selectedItem;
	}
	
	public void setSecondListSelectItem(int item, int par){
		selectedItem[1] = item;
		mListView[1].setSelection(item);
		mAdapter[1].setSelectedItem(item);
		
		if(item - par > -5){
			((TextView)findViewById(R.id.TextView2Player)).setText(""+(item - par));
		}else{
			((TextView)findViewById(R.id.TextView2Player)).setText("");
		}
	}
	
	public int getSecondListSelectedItem(){
		int selectedItem = 0;
		try{
			selectedItem = this.selectedItem[1];
		}catch(Exception e){}
		return selectedItem;
	}
	
	public void setThirdListSelectItem(int item, int par){
		selectedItem[2] = item;
		mListView[2].setSelection(item);
		mAdapter[2].setSelectedItem(item);
		
		if(item - par > -5){
			((TextView)findViewById(R.id.TextView3Player)).setText(""+(item - par));
		}else{
			((TextView)findViewById(R.id.TextView3Player)).setText("");
		}
	}
	
	public int getThirdListSelectedItem(){
		int selectedItem = 0;
		try{
			selectedItem = this.selectedItem[2];
		}catch(Exception e){}
		return selectedItem;
	}
	
	public void setFourthListSelectItem(int item, int par){
		selectedItem[3] = item;
		mListView[3].setSelection(item);
		mAdapter[3].setSelectedItem(item);
		
		if(item - par > -5){
			((TextView)findViewById(R.id.TextView4Player)).setText(""+(item - par));
		}else{
			((TextView)findViewById(R.id.TextView4Player)).setText("");
		}
	}
	
	public int getFourthListSelectedItem(){
		int selectedItem = 0;
		try{
			selectedItem = this.selectedItem[3];
		}catch(Exception e){}
		return selectedItem;
	}
	
}
