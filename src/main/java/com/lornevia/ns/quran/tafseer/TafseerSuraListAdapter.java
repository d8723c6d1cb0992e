/*
 * Presents a list of DownloadBean items as rows showing a sura name and one of three download
 * states, chosen by each bean's flag: 0 not downloaded, 1 downloading with a progress wheel, 2
 * downloaded. Tapping a row's download icon passes its bean to a TafseerDownloadService instance
 * and redraws the list. A nested broadcast receiver, which the caller must add and remove with
 * registerReceivers and unregisterReceivers, applies progress and completion broadcasts to the
 * shared list and calls notifyDataSetChanged. getView then rebuilds each row from the updated
 * beans. A static helper recursively deletes a directory tree.
 */
package com.lornevia.ns.quran.tafseer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.spaceo.DownloadBean;
import com.lornevia.ns.quran.spaceo.ProgressWheel;
import com.lornevia.ns.quran.util.QuranUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TafseerSuraListAdapter extends BaseAdapter {
    String bookID;
    TafseerDownloadService mService = null;
    private Context mContext;
    /**
     * The constructor replaces this list with the caller's reference, so flag and progress changes
     * made by the receiver are visible to whoever owns that list.
     */
    private List<DownloadBean> mDownloadBeansList = new ArrayList<>();
    private FileUploadDownloadReceiver fileUploadDownloadReceiver;

    public TafseerSuraListAdapter(Context context, List<DownloadBean> downloadBeansList, String bookID) {
        mContext = context;
        mDownloadBeansList = downloadBeansList;
        this.bookID = bookID;
        // The service object is built with new rather than started through an Intent, and clicks
        // call downloadStartFromUrl on this instance directly.
        mService = new TafseerDownloadService();
    }

    /**
     * Until this runs, no progress or completion broadcasts reach the adapter. On Android O and
     * above the receiver is registered as not exported, so only broadcasts from within the app are
     * delivered. Any registration exception is printed and swallowed.
     */
    public void registerReceivers() {
        try {
            fileUploadDownloadReceiver = new FileUploadDownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(QuranUtils.ACTION_SERVICE_TAFSEER_DOWNLOAD_COMPLETE);
            filter.addAction(QuranUtils.ACTION_SERVICE_LOAD_TAFSEER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(fileUploadDownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(fileUploadDownloadReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceivers() {
        try {
            // Unregistering twice, or before registering, throws, and that exception is printed
            // and swallowed here.
            mContext.unregisterReceiver(fileUploadDownloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mDownloadBeansList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are addressed only by position, so getItem and getItemId give callers nothing
        // usable.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled view is ignored, so each row's
        // state comes entirely from its bean. A flag outside 0–2 leaves the layout's default
        // visibilities.
        view = layoutInflater.inflate(R.layout.audio_inner_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.textViewSuraAudioName = view.findViewById(R.id.textViewSuraAudioName);
        holder.imageSymbole = view.findViewById(R.id.imageSymbole);
        holder.downloadImg = view.findViewById(R.id.downloadImg);
        holder.loadingImg = view.findViewById(R.id.loadingImg);
        holder.loadedImg = view.findViewById(R.id.loadedImg);
        holder.progressBar = view.findViewById(R.id.fileDownloadProgress);
        holder.textViewSuraAudioName.setText(mDownloadBeansList.get(position).getSuraname());

        if (mDownloadBeansList.get(position).getFlag() == 0) {
            Log.e("Download", "" + mDownloadBeansList.get(position).getSuraname());
            holder.loadedImg.setVisibility(View.GONE);
            holder.loadingImg.setVisibility(View.GONE);
            holder.downloadImg.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (mDownloadBeansList.get(position).getFlag() == 1) {
            Log.e("Downloading", "" + mDownloadBeansList.get(position).getSuraname());

            holder.loadingImg.setVisibility(View.VISIBLE);
            holder.downloadImg.setVisibility(View.GONE);
            holder.loadedImg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The stored progress is already in degrees, from 0 to 360, converted by the receiver.
            holder.progressBar.setProgress(mDownloadBeansList.get(position).getProgress());
        } else if (mDownloadBeansList.get(position).getFlag() == 2) {
            Log.e("Downloaded", "" + mDownloadBeansList.get(position).getSuraname());
            holder.loadedImg.setVisibility(View.VISIBLE);
            holder.loadingImg.setVisibility(View.GONE);
            holder.downloadImg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // Rows are rebuilt from bean flags by notifyDataSetChanged, so the loading icon shown here
        // lasts past the redraw only if the bean's flag has changed by then.
        holder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.loadedImg.setVisibility(View.GONE);
                holder.downloadImg.setVisibility(View.GONE);
                holder.loadingImg.setVisibility(View.VISIBLE);
                Log.e("position", position + " ///");
                mService.downloadStartFromUrl(mDownloadBeansList.get(position));
                Log.i("///mServicePosition", "" + position);
                holder.progressBar.setProgress(0);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * This returns false without deleting anything when listing fails or the directory doesn't
     * exist. Failed child deletions are ignored, so only the final delete decides the
     * result.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subdirectories are emptied first, because the single delete at the end
                    // cannot remove a directory that still has children.
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (dir.delete());
    }

    class ViewHolder {
        TextView textViewSuraAudioName;
        FrameLayout flDownload;
        ImageView downloadImg;
        ImageView loadingImg;
        ImageView loadedImg;
        ProgressWheel progressBar;
        ImageView imageSymbole;
    }

    public class FileUploadDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The bean arrives serialized under the "Object" extra, and a missing extra would fail
            // at the uid access below.
            DownloadBean downloadBean = (DownloadBean) intent.getSerializableExtra("Object");

            // A broadcast is applied only when the list holds at least two beans and the incoming
            // uid matches, ignoring case, the uid of the bean at index 1. Any other broadcast is
            // dropped apart from the log at the end.
            if (mDownloadBeansList.size() > 1) {

                if (downloadBean.uid.equalsIgnoreCase(mDownloadBeansList.get(1).uid)) {
                    if (action.equals(QuranUtils.ACTION_SERVICE_TAFSEER_DOWNLOAD_COMPLETE)) {

                        for (int i = 0; i < mDownloadBeansList.size(); i++) {
                            // Beans are matched by their stored position, not by list index, so
                            // every bean sharing that position is marked downloaded.
                            if (mDownloadBeansList.get(i).getPosition() == downloadBean.getPosition()) {
                                Log.e("test complete progress", "" + mDownloadBeansList.get(i).getSuraname());
                                mDownloadBeansList.get(i).setFlag(2);
                            }

                        }
                        notifyDataSetChanged();

                    } else if (action.equals(QuranUtils.ACTION_SERVICE_LOAD_TAFSEER)) {
                        // A missing extra defaults to 0, which draws an empty wheel. For example,
                        // 33 gives 33*360/100 = 11880/100 = 118 degrees after integer division.
                        int progressUpdate = intent.getIntExtra("ProgressUpdate", 0);
                        // percent converted to degrees for the progress wheel
                        int degree = (progressUpdate * 360) / 100;
                        for (int i = 0; i < mDownloadBeansList.size(); i++) {

                            if (mDownloadBeansList.get(i).getPosition() == downloadBean.getPosition()) {

                                // Every progress broadcast also marks the bean as downloading, so
                                // getView shows the wheel and hides the other icons.
                                mDownloadBeansList.get(i).setFlag(1);
                                Log.e("test update progress", "" + mDownloadBeansList.get(i).getSuraname());
                                mDownloadBeansList.get(i).setProgress(degree);
                            }
                        }
                        Log.e("TAG", "DOWNLOAD-----" + progressUpdate + "-----------UID---" + downloadBean.uid);
                        notifyDataSetChanged();
                    }
                }
            }
            // This log runs for every broadcast, including the ones skipped by the checks above.
            Log.e("TAG", "URL-----" + downloadBean.getUrl());

        }
    }
}
