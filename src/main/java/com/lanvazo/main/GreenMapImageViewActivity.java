/*
 * Shows green images for the current hole in a Gallery. When isRefresh is set, onResume calls
 * getImageListAndSetGallery, which fetches the list on a worker thread, downloads each image into
 * the app files directory and posts HANDLER_REFRESH_GALLERY. The handler then builds an
 * ImageAdapter on the UI thread and wires the gallery listeners. Uploading the selected image and
 * submitting a rating also run on worker threads, and they post end messages that close their
 * progress dialogs and reload the list. The static dataList is shared by the worker, the handler,
 * the adapter, the listeners and saveTakenPhoto, and hole and member data come from
 * RoundTabActivity's static fields.
 */
package com.lanvazo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvazo.database.Hole;
import com.lanvazo.navilib.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GreenMapImageViewActivity extends Activity {
	/**
	 * Dialog ids passed to showDialog and dismissDialog and turned into progress dialogs by
	 * onCreateDialog.
	 */
	private final static int DIALOG_GET_GREENIMAGE		= 0;
	private final static int DIALOG_UPLOAD_GREENIMAGE	= 1;
	private final static int DIALOG_UPLOAD_RATE			= 2;
	
	
	/**
	 * Request code that onActivityResult matches to recognise a camera result.
	 */
	private final static int REQUEST_TAKE_A_PHOTO = 1;
	
	/**
	 * Message codes that worker threads send to handler, each naming which background step has
	 * finished.
	 */
	private final int HANDLER_REFRESH_GALLERY = 1;
	private final int HANDLER_END_OF_UPLOAD_IMAGE = 2;
	private final int HANDLER_END_OF_UPLOAD_RATE = 3;
	
	/**
	 * Set to null at the start of each reload, replaced by the worker thread's parse result, and
	 * appended to by saveTakenPhoto.
	 */
	public static ArrayList<GreenImageSpec> dataList = null;
    Context mContext;

	TextView textViewHoleName;
	TextView textViewDistance;
	TextView textViewImageInfo;

	ImageView image;
	ImageView ImageViewClub;
	
	Gallery gallery;
	/**
	 * Absolute path of the app files directory with a trailing slash, so file names are appended
	 * to it directly.
	 */
	String FILE_DIR;
	
	/**
	 * Starts true so the first onResume loads the list, and is set back to true whenever the user
	 * leaves to tab 0 so that coming back reloads it.
	 */
	boolean isRefresh = true;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_greenmap_imageview);
		
		//Directory 설정
		FILE_DIR = getApplication().getFilesDir().getAbsolutePath()+"/";
		
		gallery = (Gallery) findViewById(R.id.gallery);
		image = (ImageView)findViewById(R.id.ImageViewGalleryImage);
		textViewHoleName = (TextView)findViewById(R.id.TextViewHoleName);
		textViewDistance = (TextView)findViewById(R.id.TextViewDistance);
		textViewImageInfo = (TextView)findViewById(R.id.TextViewImageInfo);

		ImageViewClub = (ImageView)findViewById(R.id.ImageViewRecoClub);
		
		findViewById(R.id.ButtonExit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before switching tabs so that returning to this tab triggers a reload in
				// onResume.
				isRefresh = true;
				RoundTabActivity.tabHost.setCurrentTab(0);
			}
		});

		
		//Hidden Capture Button
		findViewById(R.id.ButtonCapture).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.ButtonCapture).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The 'return-data' extra pairs with onActivityResult, which reads the photo as a
				// Bitmap from the 'data' extra.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_TAKE_A_PHOTO);
			}
		});
		
		
		findViewById(R.id.ButtonUploadImage).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//선택된 녀석을 서버로 Upload
				showDialog(DIALOG_UPLOAD_GREENIMAGE);
				// Both the success path and the catch send HANDLER_END_OF_UPLOAD_IMAGE, so the
				// progress dialog is dismissed and the list reloaded whether or not the upload
				// works.
				new Thread() {
					@Override
					public void run() {
						try {
							GreenImageSpec gis = dataList.get(gallery.getSelectedItemPosition());
							Hole hole = RoundTabActivity.holeList.get(RoundTabActivity.current_hole18_no - 1);
							// Integer division drops the last three digits of club_seq: for
							// example, 12345/1000*1000 = 12000, giving
							// "12000_<m_seq>_<course9UID>_<hole9_no>".
							String params = hole.club_seq/1000*1000 + "_" + RoundTabActivity.m_seq + "_" + hole.course9UID + "_" + hole.hole9_no;
							GreenMapImageController gmic = new GreenMapImageController();
							String result = gmic.HttpFileUpload(params, gis.imageFilePath);
							Log.d("" , "result : " + result);
							
							//업로드 후 삭제
							if(result.compareTo("ok") == 0) {
								File file = new File(gis.imageFilePath);
								file.delete();
							}

							handler.sendEmptyMessage(HANDLER_END_OF_UPLOAD_IMAGE);
						} catch(Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(HANDLER_END_OF_UPLOAD_IMAGE);
						}
					}
				}.start();
			}
		});

		findViewById(R.id.TextViewRate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new five-star bar is built on each tap, and its value is read by the worker
				// thread after OK is pressed.
				final RatingBar ratingBar = new RatingBar(GreenMapImageViewActivity.this);
				ratingBar.setNumStars(5);
				AlertDialog dialog = new AlertDialog.Builder(GreenMapImageViewActivity.this)
				.setView(ratingBar)
				.setTitle("Set Rate")
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
						              final int whichButton) {
								//이미지뷰의 아이템과 레이팅을 접속하여 점수를 높여준다.
								//다이얼로그로 Rate 입력받을 수 있도록함
								showDialog(DIALOG_UPLOAD_RATE);
								new Thread() {
									@Override
									public void run() {
										try {
											double rate = ratingBar.getRating();
											GreenMapImageController gmic = new GreenMapImageController();
											GreenImageSpec gis = dataList.get(gallery.getSelectedItemPosition());
											String result = gmic.uploadRatePoint(rate, gis.GreenMapUniqueNumber);
											Log.d("" , "Rate : " + result);
										} catch(Exception e) { }
										handler.sendEmptyMessage(HANDLER_END_OF_UPLOAD_RATE);
									}
								}.start();
							}
						})
						.setNegativeButton(R.string.button_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			}
		});
	}
	
	private void setHeaderBar() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without this flag, every resume would reload, including the one after the camera
		// returns, which would drop the photo that saveTakenPhoto has just appended.
		if (isRefresh) {
			setHeaderBar();
			getImageListAndSetGallery();
			isRefresh = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// On key-down, Back switches to the first tab and is consumed, so the activity is not
		// finished. All other keys and actions get default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				isRefresh = true;
				RoundTabActivity.tabHost.setCurrentTab(0);
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	/**
	 * Shows the loading dialog and starts a worker that rebuilds dataList. The result always
	 * reaches the UI through HANDLER_REFRESH_GALLERY, which dismisses the dialog.
	 */
	private void getImageListAndSetGallery() {
		showDialog(DIALOG_GET_GREENIMAGE);
		getIntent();
		// Cleared before the worker starts, and the gallery is told, so it shows no items and asks
		// for none until the new list is set.
		dataList = null;
		if (adapter != null)
			adapter.notifyDataSetChanged();
		new Thread() {
			@Override
			public void run() {
				// current_hole18_no is 1-based, so hole 1 reads index 0.
				Hole hole = RoundTabActivity.holeList.get(RoundTabActivity.current_hole18_no - 1);

				/**********************************************************************
				 * 서버에 연결해서 목록을 가지고 옴
				 **********************************************************************/
				GreenMapImageController gmic = new GreenMapImageController();
				String response = gmic.getGreenMapImageConnection(hole.club_seq, hole.course9UID, mContext);
				// The parser may return null, in which case the download loop runs zero times and
				// the gallery ends up empty.
				dataList = gmic.jsonParser(response, hole.hole9_no);
				
				for(int i=0; dataList != null && i< dataList.size(); i++) {
					// Each download has its own try, so one failed image leaves that entry's
					// imageFilePath unset while the rest still download.
					try {
						GreenImageSpec greenImageSpec = dataList.get(i);
						URL urls = null;
						urls = new URL(greenImageSpec.imageUrl);
						Log.d("", greenImageSpec.imageUrl);
						HttpURLConnection request = (HttpURLConnection) urls.openConnection(); 
						request.setRequestMethod("GET");
						request.connect();

						//디렉토리 만들기
						File dirFile = new File(FILE_DIR);
						// The .nomedia marker is written only when the directory is first created.
						if (!dirFile.exists()) {
							dirFile.mkdirs();
							File nomediaFile = new File(FILE_DIR+ String.format(".nomedia"));
							nomediaFile.createNewFile();
						}

						Log.d("",FILE_DIR+ greenImageSpec.imageUrl.substring(greenImageSpec.imageUrl.lastIndexOf("/") + 1));

						//파일 쓰기
						File localimagefile = new File(FILE_DIR+ greenImageSpec.imageUrl.substring(greenImageSpec.imageUrl.lastIndexOf("/") + 1));
						FileOutputStream fos = new FileOutputStream(localimagefile);
						BufferedInputStream fin = new BufferedInputStream(request.getInputStream());
						int readby = 0;
						byte[] buffer = new byte[1024];
						// Copies the response in 1 KB chunks until read returns -1 at the end of
						// the stream.
						while ((readby = fin.read(buffer,0,1024)) != -1) {
							fos.write(buffer, 0, readby);
						}
						fos.flush(); 
						fos.close(); 
						fin.close(); 

						//Object 에 파일경로 세팅
						greenImageSpec.imageFilePath = localimagefile.getAbsolutePath();
						Log.d("", greenImageSpec.imageFilePath);
						dataList.set(i, greenImageSpec);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				//디렉토리 만들기
				File dirFile = new File(FILE_DIR);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				
				//파일명 리스트 수신
				String strFileList[] = dirFile.list();
				if (strFileList != null) {
					for (int i = 0; i < strFileList.length; i++) {
						// Matches local captures by the "<hole9_no>#" part of the name that
						// saveTakenPhoto builds as hole#user#date.
						if (strFileList[i].contains(hole.hole9_no + "#") == true) {
							Log.d("", "Captured Image : " + strFileList[i]);
							try {
								GreenImageSpec greenImageSpec = new GreenImageSpec();
								// A name with fewer than three '#' parts throws when it is
								// indexed, and the empty catch skips that file.
								String[] splitFileName = strFileList[i].substring(strFileList[i].lastIndexOf("/")+1).split("#");
								greenImageSpec.username = RoundTabActivity.user_name;
								greenImageSpec.date = splitFileName[2];
								greenImageSpec.imageUrl = "";
								greenImageSpec.imageFilePath = splitFileName[1];
							} catch(Exception e) { }
						}
					}
					// Both branches post the refresh so the loading dialog is dismissed even when
					// the directory cannot be listed.
					handler.sendEmptyMessage(HANDLER_REFRESH_GALLERY);
				} else {
					handler.sendEmptyMessage(HANDLER_REFRESH_GALLERY);
				}
			}
		}.start();
	}
	
	/**
	 * Created on the UI thread when the activity is constructed, so messages from worker threads
	 * are handled where views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_REFRESH_GALLERY) {
				// A fresh adapter is made on every refresh. saveTakenPhoto relies on this field
				// being non-null, so at least one refresh must have finished first.
				adapter = new ImageAdapter(GreenMapImageViewActivity.this);
				gallery.setAdapter(adapter);
				gallery.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						try {
							// A null dataList or an out-of-range position throws here. The catch
							// then shows the sample image and hides both Upload and Rate.
							GreenImageSpec gis = dataList.get(position);
							image.setImageBitmap(BitmapFactory.decodeFile(gis.imageFilePath));
							textViewImageInfo.setText(gis.username + ",  " + gis.date);
							
							((TextView)findViewById(R.id.TextViewRate)).setText("Rate : " + gis.rate);
							findViewById(R.id.TextViewRate).setVisibility(View.VISIBLE);
							//업로드 되기전 이미지일경우에만 Upload 버튼 개방
							if (gis.imageUrl == null || gis.imageUrl.compareTo("") == 0) {
								findViewById(R.id.ButtonUploadImage).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.ButtonUploadImage).setVisibility(View.GONE);
							}
						} catch(Exception e) { 
							image.setImageResource(R.drawable.samplegreen);
							findViewById(R.id.ButtonUploadImage).setVisibility(View.GONE);
							findViewById(R.id.TextViewRate).setVisibility(View.GONE);
						}
					}
				});
				// Mirrors the click listener, but it never changes Rate visibility and on failure
				// only swaps in the sample image.
				gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3){
						try {
							GreenImageSpec gis = dataList.get(position);
							image.setImageBitmap(BitmapFactory.decodeFile(gis.imageFilePath));
							textViewImageInfo.setText(gis.username + ",  " + gis.date);
							((TextView)findViewById(R.id.TextViewRate)).setText("Rate : " + gis.rate);
							
							//업로드 되기전 이미지일경우에만 Upload 버튼 개방
							if (gis.imageUrl == null || gis.imageUrl.compareTo("") == 0) {
								findViewById(R.id.ButtonUploadImage).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.ButtonUploadImage).setVisibility(View.GONE);
							}
						} catch(Exception e) {
							image.setImageResource(R.drawable.samplegreen);
						}
					}
					public void onNothingSelected(AdapterView<?> arg0) { }
				});
				// A synthetic click on position 0 fills the large image and info for the first
				// entry, or shows the sample image when the list is empty.
				gallery.performItemClick(gallery, 0, 1);
				dismissDialog(DIALOG_GET_GREENIMAGE);
			} else if (msg.what == HANDLER_END_OF_UPLOAD_IMAGE) {
				dismissDialog(DIALOG_UPLOAD_GREENIMAGE);
				// Reloading after an upload or a rating shows the server's updated list and
				// ratings.
				getImageListAndSetGallery();
			} else if (msg.what == HANDLER_END_OF_UPLOAD_RATE) {
				dismissDialog(DIALOG_UPLOAD_RATE);
				getImageListAndSetGallery();
			} else {
				super.handleMessage(msg);
			}
		}
	};
	
	
	ImageAdapter adapter;
	/**
	 * Reads the outer static dataList on every call instead of holding its own copy, so its count
	 * is 0 while the list is null.
	 */
	public class ImageAdapter extends BaseAdapter {
	    int mGalleryItemBackground;
	    private Context mContext;

	    public ImageAdapter(Context c) {
	        mContext = c;
	        // Looks up the gallery item background from the styleable attributes, defaulting to 0
	        // when none is set. Recycling releases the TypedArray.
	        TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
	        mGalleryItemBackground = a.getResourceId(
	                R.styleable.Gallery1_android_galleryItemBackground, 0);
	        a.recycle();
	    }

	    public int getCount() {
	        if(dataList == null)
	        	return 0;
	        return dataList.size();
	    }

	    public Object getItem(int position) {
	        // Returns the position itself, not the GreenImageSpec at that position.
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView i = new ImageView(mContext);

			GreenImageSpec gis = dataList.get(position);
	       
	        try {
	        	// decodeFile returns null rather than throwing when the path is missing or
	        	// undecodable, so such items show an empty 136×88 cell.
	        	i.setImageBitmap(BitmapFactory.decodeFile(gis.imageFilePath));
	        	
	        	i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        	i.setLayoutParams(new Gallery.LayoutParams(136, 88));
	        	i.setBackgroundResource(mGalleryItemBackground);
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }

	        return i;
	    }
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog p;
		// Each id gets a plain progress dialog holding the matching string. Managed dialogs are
		// created once and reused by later showDialog calls.
		switch (id) {
		case DIALOG_GET_GREENIMAGE:
			p = new ProgressDialog(this);
			p.setMessage(getString(R.string.dialog_get_green_imagelist));
			return p;
		case DIALOG_UPLOAD_GREENIMAGE:
			p = new ProgressDialog(this);
			p.setMessage(getString(R.string.dialog_upload_green_imagelist));
			return p;

		case DIALOG_UPLOAD_RATE:
			p = new ProgressDialog(this);
			p.setMessage(getString(R.string.dialog_upload_green_rate));
			return p;
		default:
			return super.onCreateDialog(id);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogService.getInstance().loggingFile("onActivityResult", "Green IMG onActivityResult");
		// Only a successful camera result is handled. Cancelled or failed captures are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_A_PHOTO:
				//촬영된 이미지 신규 저장
				saveTakenPhoto((Bitmap)data.getExtras().get("data"));
				break;
			}
		}
	}
	
	/**
	 * Saves the photo into FILE_DIR as hole#user#date, appends a spec with an empty imageUrl so
	 * the Upload button appears for it, and refreshes the adapter. A null bitmap is ignored.
	 */
	private void saveTakenPhoto(Bitmap bitmap) {
		if (bitmap != null) {
			// The format has minute precision with a 12-hour clock and AM/PM marker. Two captures
			// on the same hole by the same user within one minute therefore share a name, and the
			// later one overwrites the earlier.
			String currentDate = DateFormat.format("yyyy_MM_dd_h_mmaa", System.currentTimeMillis()).toString(); 

			//디렉토리 만들기
			File dirFile = new File(FILE_DIR);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
				
				try {
					File nomediaFile = new File(FILE_DIR+ String.format(".nomedia"));
					nomediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String filename = RoundTabActivity.holeList.get(RoundTabActivity.current_hole18_no - 1).hole9_no + "#" + RoundTabActivity.user_name + "#" + currentDate;
			File file = new File(FILE_DIR+ String.format("%s.png", filename));
			try {
				OutputStream outstream = new FileOutputStream(file);
				// JPEG at quality 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
				outstream.close();
				
				GreenImageSpec gis = new GreenImageSpec();
				gis.username = RoundTabActivity.user_name;
				gis.date = currentDate;
				gis.imageUrl = "";
				gis.imageFilePath =  file.getAbsolutePath();
				if (dataList == null) {
					dataList = new ArrayList<GreenImageSpec>();
				}
				dataList.add(gis);
				// adapter must already exist, which holds once a gallery refresh has run.
				adapter.notifyDataSetChanged();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}
}
