/*
 * Settings panel hosted by HomeActivity that turns reading options on and off and stores each
 * choice in MStorePref. The options are keep screen on, free rotation and the page background,
 * where background type 0 is night (black), 1 white, 2 peach and 3 a custom colour. Most handlers
 * cast getActivity() to HomeActivity, so they change its window, orientation or
 * mushaf_background_color directly and call its refresh. The panel also holds the screen
 * brightness slider, contact and social links, and links to other screens. Bookmark and notes
 * results come back as a page number, which is passed to the host through
 * LeftFragement.OnSurahClick.
 */
package com.lornevia.ns.quran;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.lornevia.ns.quran.spaceo.AboutUsActivity;
import com.lornevia.ns.quran.spaceo.AudioListActivity;
import com.lornevia.ns.quran.spaceo.BookmarkActivity;
import com.lornevia.ns.quran.spaceo.MStorePref;
import com.lornevia.ns.quran.spaceo.NotesActivity;
import com.lornevia.ns.quran.spaceo.ThemeActivity;
import com.lornevia.ns.quran.tafseer.TafseerListActivity;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class RightFragement extends Fragment {

    ImageView ImageViewFB, imageViewEMAIL, ImageViewRSS, imageButtonGPLUSE, ImageButtonTWT;
    ImageButton btn_toggle;
    SeekBar seekBarBrightness;
    RelativeLayout TextViewAboutUs;
    RelativeLayout TextViewTheme;
    RelativeLayout TextViewNotes;
    /**
     * Set in onAttach from the host activity; stays null if the host does not implement the
     * interface.
     */
    LeftFragement.OnSurahClick mOnSurahClick;
    RelativeLayout textViewBookmarkList;
    RelativeLayout textViewTafseerList;
    RelativeLayout textViewAudioList;

    ImageView keepon, rotate, nightReading;
    LinearLayout peach, white, pallete;
    boolean checked = false;
    /**
     * Created in onViewCreated and shared by every click handler below.
     */
    MStorePref mStorePref = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings, container, false);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStorePref = new MStorePref(getContext());
        keepon = (ImageView) view.findViewById(R.id.keepon);
        // At creation only the toggle image reflects the saved value; the window flag itself is
        // changed only on click.
        if (mStorePref.getKeepOn()) {
            keepon.setImageResource(com.lornevia.quran.R.drawable.on_off_on_menu);
        } else {
            keepon.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
        }

        keepon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the flipped value, then reads it back, so the image and the
                // FLAG_KEEP_SCREEN_ON change always follow the stored state.
                mStorePref.saveKeepOn(!mStorePref.getKeepOn());
                if (mStorePref.getKeepOn()) {
                    keepon.setImageResource(com.lornevia.quran.R.drawable.on_off_on_menu);
                    ((HomeActivity) getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    keepon.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
                    ((HomeActivity) getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        rotate = (ImageView) view.findViewById(R.id.rotate);


        if (mStorePref.getRotate()) {
            rotate.setImageResource(com.lornevia.quran.R.drawable.on_off_on_menu);
        } else {
            rotate.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
        }

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStorePref.saveRotate(!mStorePref.getRotate());
                // When on, the orientation is left to the system (UNSPECIFIED); when off, the host
                // is locked to portrait.
                if (mStorePref.getRotate()) {
                    rotate.setImageResource(com.lornevia.quran.R.drawable.on_off_on_menu);
                    ((HomeActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    rotate.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
                    ((HomeActivity) getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        ImageView white_selected = (ImageView) view.findViewById(R.id.white_selected);
        ImageView peach_selected = (ImageView) view.findViewById(R.id.peach_selected);
        ImageView pallet_selected = (ImageView) view.findViewById(R.id.pallet_selected);
        nightReading = (ImageView) view.findViewById(R.id.nightReading);

        // Type 0 means night reading is on, so no light swatch is marked; for types 1 to 3 the
        // matching check mark is shown, and any other value marks none.
        if (mStorePref.getBGColorType() == 0) {
            nightReading.setImageResource(com.lornevia.quran.R.drawable.on_off_on_menu);
        } else {
            nightReading.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
            if (mStorePref.getBGColorType() == 1)
                white_selected.setVisibility(View.VISIBLE);
            if (mStorePref.getBGColorType() == 2)
                peach_selected.setVisibility(View.VISIBLE);
            if (mStorePref.getBGColorType() == 3)
                pallet_selected.setVisibility(View.VISIBLE);
        }
        nightReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving night mode always lands on white (type 1); turning night on (type 0)
                // hides all three check marks. Either way the host refreshes after the type is
                // saved.
                if (mStorePref.getBGColorType() == 0) {
                    peach_selected.setVisibility(View.GONE);
                    pallet_selected.setVisibility(View.GONE);
                    white_selected.setVisibility(View.VISIBLE);

                    nightReading.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);

                    ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(Color.parseColor("#ffffff"));
                    mStorePref.saveBGColorType(1);
                    ((HomeActivity) getActivity()).refresh();

                } else {
                    peach_selected.setVisibility(View.GONE);
                    pallet_selected.setVisibility(View.GONE);
                    white_selected.setVisibility(View.GONE);

                    nightReading.setImageResource(com.lornevia.quran.R.drawable.on_off_on_menu);
                    ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(Color.parseColor("#000000"));
                    mStorePref.saveBGColorType(0);
                    ((HomeActivity) getActivity()).refresh();
                }

            }
        });
        peach = (LinearLayout) view.findViewById(R.id.peach);
        peach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From night mode the panel first switches to white and refreshes the host, then
                // applies peach; from a light type it changes only the colour, with no refresh.
                if (mStorePref.getBGColorType() == 0) {
                    nightReading.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
                    ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(Color.parseColor("#ffffff"));
                    mStorePref.saveBGColorType(1);
                    ((HomeActivity) getActivity()).refresh();
                }
                white_selected.setVisibility(View.GONE);
                pallet_selected.setVisibility(View.GONE);
                peach_selected.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(Color.parseColor("#fcf1d3")); //peach
                mStorePref.saveBGColorType(2);
            }
        });
        white = (LinearLayout) view.findViewById(R.id.white);
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same route out of night mode as peach; type 1 is then saved a second time, which
                // leaves the state unchanged.
                if (mStorePref.getBGColorType() == 0) {
                    nightReading.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
                    ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(Color.parseColor("#ffffff"));
                    mStorePref.saveBGColorType(1);
                    ((HomeActivity) getActivity()).refresh();
                }
                white_selected.setVisibility(View.VISIBLE);
                peach_selected.setVisibility(View.GONE);
                pallet_selected.setVisibility(View.GONE);
                ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(Color.parseColor("#ffffff"));
                mStorePref.saveBGColorType(1);
            }
        });

        pallete = (LinearLayout) view.findViewById(R.id.pallete);
        pallete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the picker at the current background: types 0 and 1 give white, 2 gives
                // the peach value, 3 the saved custom colour, and any other type leaves 0. For
                // example, type 2 opens the dialog at #fcf1d3.
                int color = 0;
                if (mStorePref.getBGColorType() == 0 || mStorePref.getBGColorType() == 1) {
                    color = Color.parseColor("#ffffff");

                } else if (mStorePref.getBGColorType() == 2) {
                    color = Color.parseColor("#fcf1d3");
                } else if (mStorePref.getBGColorType() == 3) {
                    color = mStorePref.getCustomBGColor();
                }
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getContext(), color);
                colorPickerDialog.show();
                colorPickerDialog.setTitle(getResources().getString(R.string.selectbackground));
                // The listener is attached after show(), which is enough because the callback
                // fires only when the user picks a colour.
                colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        // A pick made in night mode first leaves night mode through white and
                        // refreshes, then applies the chosen colour and saves it as type 3.
                        if (mStorePref.getBGColorType() == 0) {
                            nightReading.setImageResource(com.lornevia.quran.R.drawable.on_off_off_menu);
                            ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(Color.parseColor("#ffffff"));
                            mStorePref.saveBGColorType(1);
                            ((HomeActivity) getActivity()).refresh();
                        }
                        ((HomeActivity) getActivity()).mushaf_background_color.setBackgroundColor(i);
                        mStorePref.saveBGColorType(3);
                        mStorePref.saveCustomBGColor(i);
                        white_selected.setVisibility(View.GONE);
                        peach_selected.setVisibility(View.GONE);
                        pallet_selected.setVisibility(View.VISIBLE);
                    }
                });
            }
        });


        imageViewEMAIL = (ImageView) view.findViewById(R.id.imageViewEMAIL);
        imageViewEMAIL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // A mailto URI with ACTION_SENDTO limits the chooser to email apps; the
                    // subject and body start empty.
                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@app.example", null));
                    Email.putExtra(Intent.EXTRA_SUBJECT, "");
                    Email.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(Email, "Send email..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        ImageViewFB = (ImageView) view.findViewById(R.id.ImageViewFB);
        ImageViewFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_VIEW on an https URI opens a browser or the matching app; if none
                    // exists the exception is printed and the tap is ignored.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_page"));
                    startActivity(browserIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ImageViewRSS = (ImageView) view.findViewById(R.id.ImageViewRSS);
        ImageViewRSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_page/"));
                    startActivity(browserIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        imageButtonGPLUSE = (ImageView) view.findViewById(R.id.imageButtonGPLUSE);
        imageButtonGPLUSE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/example_page"));
                    startActivity(browserIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ImageButtonTWT = (ImageView) view.findViewById(R.id.ImageButtonTWT);
        ImageButtonTWT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_page"));
                    startActivity(browserIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        seekBarBrightness = (SeekBar) view.findViewById(R.id.seekBarBrightness);
        // System screen brightness uses 0 to 255, so the slider maps one to one onto it.
        seekBarBrightness.setMax(255);
        float brightness = 0;
        try {
            // If the setting cannot be found, brightness stays 0 and the slider starts at its
            // minimum.
            brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int currentLevel = (int) brightness;
        seekBarBrightness.setProgress(currentLevel);
        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest slider value; the setting is written only once, when the drag ends,
            // not on every step.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean b) {
                progress = progresValue;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Switches to manual mode first so that the value written below is not
                    // overridden by automatic brightness; failures are ignored.
                    Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                } catch (Exception e) {

                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                    // Without write access on API 23+, the system page for granting it is opened
                    // and the dragged value is dropped; the user must drag again after granting.
                    if (!settingsCanWrite) {
                        Intent changeSettingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(changeSettingsIntent, 200);
                    } else {
                        // Writes the system value and the window brightness together, so the
                        // change shows at once in this window.
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        // window brightness is a fraction from 0 to 1
                        lp.screenBrightness = progress / 255f;
                        getActivity().getWindow().setAttributes(lp);
                    }
                } else {
                    // Below API 23 only the system setting is written and the window brightness is
                    // left as it was.
                    Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                }
            }
        });

        TextViewAboutUs = (RelativeLayout) view.findViewById(R.id.TextViewAboutUs);
        TextViewAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });


        TextViewTheme = (RelativeLayout) view.findViewById(R.id.TextViewTheme);
        TextViewTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ThemeActivity.class);
                startActivity(intent);

            }
        });
        textViewBookmarkList = (RelativeLayout) view.findViewById(R.id.textViewBookmarkList);
        textViewBookmarkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BookmarkActivity.class);
                // Bookmarks and notes share request code 6532, so onActivityResult handles both
                // the same way.
                startActivityForResult(intent, 6532);
            }
        });
        TextViewNotes = (RelativeLayout) view.findViewById(R.id.TextViewNotes);
        TextViewNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotesActivity.class);
                startActivityForResult(intent, 6532);
            }
        });
        textViewTafseerList = (RelativeLayout) view.findViewById(R.id.textViewTafseerList);
        textViewTafseerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TafseerListActivity.class);
                startActivity(intent);
            }
        });
        textViewAudioList = (RelativeLayout) view.findViewById(R.id.textViewAudioList);
        textViewAudioList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AudioListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnSurahClick, the cast fails, the exception is
            // printed and mOnSurahClick stays null.
            mOnSurahClick = (LeftFragement.OnSurahClick) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host refreshes after every result, including a cancel or the return from the
        // write-settings page (code 200).
        super.onActivityResult(requestCode, resultCode, data);
        ((HomeActivity) getActivity()).refresh();
        // Only an OK result for 6532 is acted on; the result must carry a numeric "Page" string
        // extra, or parsing fails.
        if (requestCode == 6532) {
            if (resultCode == Activity.RESULT_OK) {
                // convert the returned pager position back to its printed page
                int pageNo = 604 - Integer.parseInt(data.getStringExtra("Page"));
                // For example, a returned "Page" of "0" gives page 604, and "603" gives page 1.
                mOnSurahClick.onSurahClickItem(pageNo);
            }
        }
    }
}
