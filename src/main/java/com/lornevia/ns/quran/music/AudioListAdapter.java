/*
 * Shows one row per downloadable sura recitation and drives its download or deletion. getView
 * reads each DownloadBean's flag to choose the icons and the row's click action: 0 shows the
 * download icon, 1 shows the loading icon and progress wheel, and 2 shows the loaded icon.
 * Confirmed downloads go to a MusicDownloadService instance. Its progress and completion
 * broadcasts reach FileUploadDownloadReceiver, which updates flag and progress on the matching
 * beans and calls notifyDataSetChanged so the rows are redrawn. The receiver only listens between
 * registerReceivers and unregisterReceivers, so the owner must call them as a pair.
 */
package com.lornevia.ns.quran.music;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.spaceo.CustomToast;
import com.lornevia.ns.quran.spaceo.DownloadBean;
import com.lornevia.ns.quran.spaceo.ProgressWheel;
import com.lornevia.ns.quran.util.QuranUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class AudioListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the caller's list in the constructor and kept by reference. Flag and progress
     * changes made here are therefore visible to the list's owner.
     */
    private List<DownloadBean> mDownloadBeansList = new ArrayList<>();
    /**
     * Only used to build the qareed<voiceId> folder name that the delete action checks.
     */
    private int voiceId;
    /**
     * Created with new and used only as a plain object to call downloadStartFromUrl.
     */
    MusicDownloadService mService = null;


    public AudioListAdapter(Context context, List<DownloadBean> mDownloadBeansList, int voiceId) {
        mService = new MusicDownloadService();
        this.voiceId = voiceId;
        this.mContext = context;
        this.mDownloadBeansList = mDownloadBeansList;

    }

    private FileUploadDownloadReceiver fileUploadDownloadReceiver;

    /**
     * Listens for both service broadcasts. Without this call no progress or completion ever
     * reaches the rows. Any failure is printed and swallowed, so registration can silently not
     * happen.
     */
    public void registerReceivers() {
        try {
            fileUploadDownloadReceiver = new FileUploadDownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(QuranUtils.ACTION_SERVICE_MUSIC_DOWNLOAD_COMPLETE);
            filter.addAction(QuranUtils.ACTION_SERVICE_LOAD_MUSIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(fileUploadDownloadReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(fileUploadDownloadReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow registerReceivers. Unregistering a receiver that was never registered throws
     * IllegalArgumentException, which is caught and printed here.
     */
    public void unregisterReceivers() {
        try {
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
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and a new ViewHolder built on every call. All state comes from the
        // bean at this position, not from the view passed in.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.audio_inner_item, null);

        final ViewHolder holder = new ViewHolder();

        holder.textViewSuraAudioName = (TextView) convertView.findViewById(R.id.textViewSuraAudioName);
        holder.imageSymbole = (ImageView) convertView.findViewById(R.id.imageSymbole);
        holder.toprow = (LinearLayout) convertView.findViewById(R.id.toprow);
        holder.downloadImg = (ImageView) convertView.findViewById(R.id.downloadImg);
        holder.loadingImg = (ImageView) convertView.findViewById(R.id.loadingImg);
        holder.loadedImg = (ImageView) convertView.findViewById(R.id.loadedImg);
        holder.progressBar = (ProgressWheel) convertView.findViewById(R.id.fileDownloadProgress);

        holder.textViewSuraAudioName.setText(mDownloadBeansList.get(position).getSuraname());



        Log.e("XXX", String.format(Locale.US, "%03d", mDownloadBeansList.get(position).getPosition()) + " " + mDownloadBeansList.get(position).getSuraname());

        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The folder is derived from voiceId and the one-based row number. For example,
                // voiceId 3 at position 6 gives .../files/mushaf_qatar_4/qareed3/007.
                String suraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName() + "/files/mushaf_qatar_4/" + "qareed" + voiceId + "/" + getNumberFormat(position + 1);
                final File dirFile = new File(suraDir);

                // If the folder is missing, the click does nothing and no dialog appears.
                if (dirFile.exists()) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.confirm))
                            .setMessage(mContext.getResources().getString(R.string.confirmDeleteAudio))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // Flag 0 and the refresh only happen when delete returns
                                        // without an IOException. On failure the row keeps its
                                        // current state.
                                        QuranUtils.delete(dirFile);
                                        mDownloadBeansList.get(position).setFlag(0);
                                        notifyDataSetChanged();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            }

            // Pads to three digits. 7 becomes "007", 42 becomes "042", and 114 stays "114".
            // Numbers with more than three digits are returned unchanged.
            private String getNumberFormat(int suraNumber) {
                if (("" + suraNumber).length() == 1) {
                    return "00" + suraNumber;
                } else if (("" + suraNumber).length() == 2) {
                    return "0" + suraNumber;
                } else {
                    return suraNumber + "";
                }
            }
        };

        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing starts until the user confirms. Choosing no only closes the dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.confirm))
                        .setMessage(mContext.getResources().getString(R.string.confirmDownloadAudio))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Switches this row to the loading look at once. The flag itself
                                // only becomes 1 when the first progress broadcast arrives.
                                holder.loadedImg.setVisibility(View.GONE);
                                holder.loadingImg.setVisibility(View.VISIBLE);
                                holder.downloadImg.setVisibility(View.GONE);

                                // Enqueues the bean with DownloadManager. Progress and completion
                                // then arrive through FileUploadDownloadReceiver.
                                mService.downloadStartFromUrl(mDownloadBeansList.get(position));
                                holder.progressBar.setProgress(0);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        };

        //deleteListener
        holder.loadedImg.setOnClickListener(deleteListener);
        // Any flag other than 0, 1 or 2 leaves the layout's default visibilities and sets no row
        // click listener.
        if (mDownloadBeansList.get(position).getFlag() == 0) {
            holder.loadedImg.setVisibility(View.GONE);
            holder.loadingImg.setVisibility(View.GONE);
            holder.downloadImg.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            //download listener
            holder.toprow.setOnClickListener(downloadListener);
        } else if (mDownloadBeansList.get(position).getFlag() == 1) {
            holder.loadingImg.setVisibility(View.VISIBLE);
            holder.downloadImg.setVisibility(View.GONE);
            holder.loadedImg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The stored progress is already in degrees (0–360), as converted by the receiver.
            holder.progressBar.setProgress(mDownloadBeansList.get(position).getProgress());
            // While a download runs, tapping the row does nothing.
            holder.toprow.setOnClickListener(null);
        } else if (mDownloadBeansList.get(position).getFlag() == 2) {
            holder.loadedImg.setVisibility(View.VISIBLE);
            holder.loadingImg.setVisibility(View.GONE);
            holder.downloadImg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);

            //deleteListener
            holder.toprow.setOnClickListener(deleteListener);
        }

        // Set for every flag, so the download icon always opens the download dialog when it is
        // visible.
        holder.downloadImg.setOnClickListener(downloadListener);

        return convertView;

    }

    /**
     * Holds the views of one row. It is rebuilt on each getView call.
     */
    class ViewHolder {
        TextView textViewSuraAudioName;
        ImageView imageSymbole;
        LinearLayout toprow;
        FrameLayout flDownload;
        ImageView downloadImg;
        ProgressWheel progressBar;
        ImageView loadingImg;
        ImageView loadedImg;
    }


    //----------------------------BroadCastReceiver------------------------//
    public class FileUploadDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry the affected DownloadBean under the "Object" extra.
            String action = intent.getAction();
            DownloadBean response = (DownloadBean) intent.getSerializableExtra("Object");
            // Updates apply only when the list has at least two items and the broadcast's qareed
            // matches the second item's, compared case-insensitively.
            if (mDownloadBeansList.size() > 1) {
                if (response.qareed.equalsIgnoreCase(mDownloadBeansList.get(1).qareed)) {
                    if (action.equals(QuranUtils.ACTION_SERVICE_MUSIC_DOWNLOAD_COMPLETE)) {
                        // Matches by getPosition, so every row with that position is updated.
                        for (int i = 0; i < mDownloadBeansList.size(); i++) {
                            if (mDownloadBeansList.get(i).getPosition() == response.getPosition()) {
                                // Uses the bean's own qareed and a three-digit position. For
                                // example, qareed "q1" and position 2 give
                                // .../mushaf_qatar_4/q1/002.
                                String suraDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName() + "/files/mushaf_qatar_4/" + mDownloadBeansList.get(i).qareed + "/" + String.format(Locale.US, "%03d", mDownloadBeansList.get(i).getPosition());
                                File dir = new File(suraDir);
                                // Flag 2 is set only if unzipping produced this sura folder.
                                // Otherwise the row goes back to the download state.
                                if (dir.exists() && dir.isDirectory()) {
                                    mDownloadBeansList.get(i).setFlag(2);
                                    new CustomToast(mContext).makeText(mContext.getResources().getString(R.string.audioDownloaded)).show();
                                } else {
                                    mDownloadBeansList.get(i).setFlag(0);
                                }

                            }
                        }
                        notifyDataSetChanged();
                    } else if (action.equals(QuranUtils.ACTION_SERVICE_LOAD_MUSIC)) {
                        // A missing extra counts as 0%. As an example, 25 becomes 25 * 360 / 100 =
                        // 90 degrees for the wheel.
                        int progress = intent.getIntExtra("ProgressUpdate", 0);
                        // percent to degrees for the progress wheel
                        int degrees = progress * 360 / 100;
                        for (int i = 0; i < mDownloadBeansList.size(); i++) {
                            if (mDownloadBeansList.get(i).getPosition() == response.getPosition()) {
                                mDownloadBeansList.get(i).setFlag(1);
                                mDownloadBeansList.get(i).setProgress(degrees);
                            }
                        }
                        Log.e("TAG", "DOWNLOAD-----" + progress + "-----------UID---" + response.uid);
                        notifyDataSetChanged();
                    }
                }
            }

            // Logged for every broadcast, including ones the checks above ignored.
            Log.e("TAG", "URL-----" + response.getUrl());
        }
    }

    //-----------------------Delete Directory----------------//

    public static boolean deleteDirectory(File path) {
        // A path that does not exist skips the loop and falls straight to path.delete(), which
        // then returns false.
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles returns null for a plain file or an unreadable folder. In that case this
            // returns true without deleting anything.
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Child results are ignored. Only the final delete of this path decides the
                    // return value, and it fails if any child is still there.
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }
}
