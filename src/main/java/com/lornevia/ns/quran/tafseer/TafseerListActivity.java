/*
 * Lists the tafseer books known to the local database and lets the user download or delete each
 * one. initControls turns each book from listTafseerBooks into a DownloadBean. The bean's flag
 * starts at 2 if the book already exists locally and 0 otherwise, and the list goes to
 * TafaseerListAdapter. The adapter draws each row from its flag and starts downloads through
 * TafseerDownloadService after a confirmation dialog. It deletes books through the database
 * helper. A receiver registered in initControls and unregistered in onDestroy matches progress and
 * completion broadcasts to rows by position and refreshes the list.
 */
package com.lornevia.ns.quran.tafseer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.spaceo.AppController;
import com.lornevia.ns.quran.spaceo.BookBean;
import com.lornevia.ns.quran.spaceo.CustomToast;
import com.lornevia.ns.quran.spaceo.DownloadBean;
import com.lornevia.ns.quran.spaceo.NetUtils;
import com.lornevia.ns.quran.spaceo.ProgressWheel;
import com.lornevia.ns.quran.util.QuranUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TafseerListActivity extends Activity{
 
	ListView listViewTFList; 
	TafaseerListAdapter mAdapter;
	TafseerMainAdapter mainAdapter;
	List<DownloadBean> mDownloadBeansList = new ArrayList<>();
	/**
	 * This stays null until initControls fills it. TafseerMainAdapter reads it directly, so it
	 * must be set before that adapter is asked for rows.
	 */
	ArrayList<BookBean> bookList=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.tafseer_main_screen);
 		
 		
		initControls();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceivers catches its own exceptions, so a failed unregister is only printed.
		mAdapter.unregisterReceivers();
	}
	
	private void initControls() {
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listViewTFList=(ListView)findViewById(R.id.listViewTFList);
		listViewTFList.setCacheColorHint(0);
		
		bookList=AppController.getInstance().getDatabasehelper().listTafseerBooks();
		
		for(int i=0;i<bookList.size();i++)
		{
			DownloadBean downloadBean = new DownloadBean();
			downloadBean.setSuraname(bookList.get(i).getBookName());
			downloadBean.setDownloaded(false);
			// The zip URL and the uid both come from the book ID. A downloaded zip and a later
			// deleteBook call therefore refer to the same book.
			downloadBean.url = "https://books.example/TafseerApp/books/" + bookList.get(i).getID()+ ".zip";
			
			downloadBean.uid = bookList.get(i).getID();
			// The position equals the bean's index in mDownloadBeansList. The receiver compares it
			// with the position in each broadcast to find the row to update.
			downloadBean.setPosition(i);

			// Flag 2 marks a book already in the database and flag 0 one still to download.
			// getView picks icons and click actions from this value.
			boolean isTafDownLoaded = AppController.getInstance().getDatabasehelper().checkTafseerExist(bookList.get(i).getID());
			if (isTafDownLoaded) {
				downloadBean.setFlag(2);
			} else {
				downloadBean.setFlag(0);
			}
			mDownloadBeansList.add(downloadBean);
		}
		mAdapter=new TafaseerListAdapter(this, mDownloadBeansList);
		// The receiver must be registered before downloads can report back, and onDestroy
		// unregisters it.
		mAdapter.registerReceivers();
		listViewTFList.setAdapter(mAdapter);
		
		((LinearLayout) findViewById(R.id.mainLayout)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
	
	}
	/**
	 * Lists book names straight from bookList. It reuses convertView with a ViewHolder kept in the
	 * view's tag. getItem returns null and getItemId returns 0 for every position.
	 */
	class TafseerMainAdapter extends BaseAdapter {
		ViewHolder holder;
		class ViewHolder {

			TextView textViewBookName;
		}

		@Override
		public int getCount() {
			return bookList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.folder_item, null);
				holder = new ViewHolder();
				holder.textViewBookName = (TextView) convertView.findViewById(R.id.textViewBookName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textViewBookName.setText(bookList.get(position).getBookName());
			return convertView;
		}

	}

	/**
	 * The adapter holds the activity's own bean list by reference. Flag and progress changes made
	 * here are what getView draws after the next notifyDataSetChanged.
	 */
	class TafaseerListAdapter extends BaseAdapter {
		private Context mContext;
		private List<DownloadBean> mDownloadBeansList;
		private FileUploadDownloadReceiver fileUploadDownloadReceiver;

		TafseerDownloadService mService = null;
        /**
         * A single holder field is reassigned on each getView call. The dialog callbacks read the
         * field at click time, not the row they were built for.
         */
        private ViewHolder holder;

        public TafaseerListAdapter(Context context, List<DownloadBean> downloadBeans) {
			mContext = context;
			mDownloadBeansList = downloadBeans;
			mService = new TafseerDownloadService();
		}

		/**
		 * One receiver handles both the completion action and the progress action. A registration
		 * failure is printed, not thrown.
		 */
		public void registerReceivers() {
			try {
				fileUploadDownloadReceiver = new FileUploadDownloadReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(QuranUtils.ACTION_SERVICE_TAFSEER_DOWNLOAD_COMPLETE);
				filter.addAction(QuranUtils.ACTION_SERVICE_LOAD_TAFSEER);
				// On API 26 and above the receiver is registered as not exported, so broadcasts
				// sent by other apps do not reach it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mContext.registerReceiver(fileUploadDownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					mContext.registerReceiver(fileUploadDownloadReceiver, filter);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		public void unregisterReceivers() {
			try {
				mContext.unregisterReceiver(fileUploadDownloadReceiver);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

        @Override
		public int getCount() {
			return mDownloadBeansList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView textViewSuraAudioName;
			ImageView imageSymbole;
			LinearLayout toprow;
			ImageView downloadImg,loadingImg,loadedImg;
			ProgressWheel progressBar;
			FrameLayout flDownload;
		}
		
		/**
		 * Deletes a directory tree depth first. It returns only the result of deleting path
		 * itself; results from deleting the children are ignored.
		 */
		public boolean deleteDirectory(File path){
			
			if( path.exists() ) {
			 File[] files = path.listFiles();
			 // listFiles gives null when path is not a readable directory. In that case the method
			 // returns true without deleting path.
			 if (files == null) {
			         return true;
			    }
			 for(int i=0; i<files.length; i++) {
			        if(files[i].isDirectory()) {
			                deleteDirectory(files[i]);
			        }
			        else {
			            files[i].delete();
			        }
			    }
			}
			// For a path that does not exist, delete returns false. A directory is removed only if
			// every child was removed first, because File.delete does not remove a non-empty
			// directory.
			return( path.delete() );
			}
        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            View rowView;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is never reused. The listeners
            // built below capture this row's position.
            rowView = inflater.inflate(R.layout.audio_inner_item, null);
 			View.OnClickListener download=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Offline taps never open the dialog; they only show the check_internet toast
					// below.
					if (NetUtils.isNetworkOnline(getApplicationContext())) {
						new AlertDialog.Builder(mContext)
								.setTitle(R.string.confirm)
								.setMessage(R.string.confirmTafseerDownload)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int whichButton) {
										holder.loadedImg.setVisibility(View.GONE);
										holder.downloadImg.setVisibility(View.GONE);
										holder.loadingImg.setVisibility(View.VISIBLE);
										// Setting flag 1 before the refresh makes the next getView
										// draw this row in the downloading state, with the spinner
										// and progress wheel and no row click.
										mDownloadBeansList.get(position).setFlag(1);
										Log.e("position", position+" ///");
										// Progress and completion for this bean come back later
										// through FileUploadDownloadReceiver, matched by the
										// bean's position.
										mService.downloadStartFromUrl(mDownloadBeansList.get(position));
										Log.i("///mServicePosition", "" + position);
										holder.progressBar.setProgress(0);
										notifyDataSetChanged();
									
									}})
										     .setNegativeButton(R.string.no, null).show();
									
					
								} else {
					CustomToast toast = new CustomToast(mContext);
					toast.makeText(mContext.getResources().getString(R.string.check_internet)).show();
				
			}
				}
					
			};
			
			View.OnClickListener delete=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						new AlertDialog.Builder(mContext)
								.setTitle(mContext.getResources().getString(R.string.confirm))
								.setMessage(mContext.getResources().getString(R.string.confirmDeleteTafseerBook))
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton) {
										// The delete goes by uid, the book ID. Resetting the flag
										// to 0 brings back the download icon and the download
										// click on the next redraw.
										AppController.getInstance().getDatabasehelper().deleteBook(mDownloadBeansList.get(position).uid);
										mDownloadBeansList.get(position).setFlag(0);
										notifyDataSetChanged();
									
									}})
								     .setNegativeButton(android.R.string.no, null).show();
					
				}
					
			};
			
			

			holder = new ViewHolder();
			holder.textViewSuraAudioName =rowView.findViewById(R.id.textViewSuraAudioName); 
			holder.imageSymbole =rowView.findViewById(R.id.imageSymbole); 
	        holder.toprow = rowView.findViewById(R.id.toprow);
	        holder.downloadImg = rowView.findViewById(R.id.downloadImg);
	        holder.loadingImg = rowView.findViewById(R.id.loadingImg);
	        holder.loadedImg = rowView.findViewById(R.id.loadedImg);
	        // The loaded icon always opens the delete dialog, but it is visible only in the flag 2
	        // branch below.
	        holder.loadedImg.setOnClickListener(delete);
	        holder.progressBar = rowView.findViewById(R.id.fileDownloadProgress);
	        
		
	     holder.textViewSuraAudioName .setText(mDownloadBeansList.get(position).getSuraname()); 
        
        		// Flag: 0 = not downloaded, 1 = downloading, 2 = downloaded
        		if(mDownloadBeansList.get(position).getFlag() == 0){
					Log.e("Download", "" +mDownloadBeansList.get(position).getSuraname());
					holder.loadedImg.setVisibility(View.GONE);
					holder.loadingImg.setVisibility(View.GONE);
					holder.downloadImg.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					// With flag 0, a tap anywhere on the row starts the download flow.
					holder.toprow.setOnClickListener(download);
				}else if(mDownloadBeansList.get(position).getFlag() == 1) {
					Log.e("Downloading", "" +mDownloadBeansList.get(position).getSuraname());			        	
					holder.loadingImg.setVisibility(View.VISIBLE);
					holder.downloadImg.setVisibility(View.GONE);
					holder.loadedImg.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					// The stored progress is in degrees, 0 to 360, as converted by the receiver,
					// not a percentage.
					holder.progressBar.setProgress(mDownloadBeansList.get(position).getProgress());
					// Row taps are disabled while a download is running, so the same book cannot
					// be started twice from the row.
					holder.toprow.setOnClickListener(null);
					
				}else if(mDownloadBeansList.get(position).getFlag() == 2)
				{
					Log.e("Downloaded", "" +mDownloadBeansList.get(position).getSuraname());
					holder.loadedImg.setVisibility(View.VISIBLE);
					holder.loadingImg.setVisibility(View.GONE);
					holder.downloadImg.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.toprow.setOnClickListener(delete);
				}
	        // The download icon gets the download listener for every flag, but it is shown only
	        // when the flag is 0.
	        holder.downloadImg.setOnClickListener(download);
	        
	        
	        return rowView;
        }

		public class FileUploadDownloadReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
				Log.e("action:",action);
				// Only the position of the broadcast bean is read. It is matched against the
				// positions assigned in initControls.
				DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("Object");
                for (int i = 0; i < mDownloadBeansList.size(); i++) {

                    // The break below ends the outer loop after its first pass, so the inner loop
                    // alone does the matching and updating.
                    if (mDownloadBeansList.size()>0) {
						 
                        if (action.equals(QuranUtils.ACTION_SERVICE_TAFSEER_DOWNLOAD_COMPLETE)) {


                                int position = 0;
                                for (int k = 0; k < mDownloadBeansList.size(); k++) {
                                    // Positions are 0 to n-1, one per bean, so at most one row
                                    // matches. With no match, nothing changes except the refresh
                                    // below.
                                    if (mDownloadBeansList.get(k).getPosition () == downloadBean.getPosition()) {
                                        position = k;
 
										mDownloadBeansList.get(position).setFlag(2);
 										CustomToast toast   = new CustomToast(mContext);
										toast.makeText(mContext.getResources().getString(R.string.tafseerDownloaded)).show();
                                    }
								 

                                }
                                notifyDataSetChanged();

                        } else if (action.equals(QuranUtils.ACTION_SERVICE_LOAD_TAFSEER)) {
                            int percent = intent.getIntExtra("ProgressUpdate", 0);
														
							// Percent to degrees for the progress wheel
							int degrees = percent * 360 / 100;
                            int position = 0;
                            for (int k = 0; k < mDownloadBeansList.size(); k++) {
                                if (mDownloadBeansList.get(k).getPosition ()== downloadBean.getPosition()) {
                                    position = k;
                                    // The flag is set to 1 again here, so a row reached only by
                                    // broadcasts still draws as downloading.
                                    mDownloadBeansList.get(position).setFlag(1);
                                     mDownloadBeansList.get(position).setProgress(degrees);

                                }
								 

                            }
                            notifyDataSetChanged();

						}
                        // With an empty list the outer loop never runs and the broadcast is
                        // ignored.
                        break;
                    }
                }

            }
        }
		
    }
}
