/*
 * Lets the user pick up to 20 font families from a RecyclerView backed by fontItems. On creation
 * it reads the saved set from the CameraPrefs preferences. loadFonts then requests the saved
 * families, plus up to batchSize names from the family_names array, on one background handler, and
 * publishes the collected fonts when the last batch answer arrives. Tapping a row toggles it in
 * selectedFonts, and the add button requests a typed family and ticks it. Only the done menu
 * action writes selectedFonts back to preferences.
 */
package big.joker.autotimestamp.photostamp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.autostamp.core.FontsAdapter;
import app.autostamp.core.fonts.listeners.RecyclerItemClickListener;
import app.autostamp.core.fonts.models.FontItem;
import app.autostamp.core.fonts.recycler.RecyclerTouchListener;
import app.stamp.util.FileUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArraySet;
import androidx.core.provider.FontsContractCompat;

import big.joker.autotimestamp.R;

import common.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class StampCamera_AddFontFormat extends AppCompatActivity implements View.OnClickListener, RecyclerItemClickListener {
    /**
     * Names of the chosen families. It is what gets saved under SelectedFonts and what the toolbar
     * counts, and onItemClick keeps it at 20 or fewer.
     */
    public Set<String> selectedFonts;
    public Button addButton;
    public ProgressBar progressBar;
    public FontsAdapter fontAdapter;
    /**
     * Shared by reference with fontAdapter, so changes show once it is notified. After the first
     * batch, a trailing null entry stays in it while familyIndex is below familyNames.size().
     */
    public List<FontItem> fontItems = new ArrayList<>();
    public RecyclerView fontList;
    /**
     * Handed to FontsAdapter. FontCallback declares no methods, so this anonymous instance has
     * nothing to implement.
     */
    public FontCallback placeholderCallback = new FontCallback() {
    };
    public ArrayList<String> fontFileNames;
    public List<String> familyNames;
    /**
     * At most 50 requests are made per loadFonts call. familyIndex carries over between calls, and
     * lastBatchIndex records the i at which the names ran out. pendingFonts counts the requests of
     * the call not yet answered.
     */
    public int batchSize = 50;
    public int lastBatchIndex = -1, familyIndex = 0;
    public int pendingFonts = 0;
    public Handler fontHandler = null;

    public Toolbar toolbar;
    public androidx.appcompat.app.ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stampcamera_activity_add_font_format);
        // Starts empty so the title and the limit logic work when nothing is saved. Saved names
        // are copied in rather than kept in the set getStringSet returns, which the platform
        // documents must not be modified.
        selectedFonts = new ArraySet<>(0);
        SharedPreferences prefs = getSharedPreferences("CameraPrefs", Context.MODE_PRIVATE);
        if (prefs.contains("SelectedFonts")) {
            Set<String> set = new ArraySet<>(0);
            selectedFonts.addAll(getSharedPreferences("CameraPrefs", Context.MODE_PRIVATE)
                    .getStringSet("SelectedFonts", set));
        }
        EditText edtFontName = (EditText) findViewById(R.id.edtFontName);
        addButton = (Button) findViewById(R.id.btnAdd);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // With nothing saved, the title is add_font_format. Otherwise font_selected is formatted
        // with the count; for example, 3 saved names put 3 into that string.
        if (selectedFonts.isEmpty()) {
            toolbar.setTitle(R.string.add_font_format);
        } else {
            toolbar.setTitle(getString(R.string.font_selected, selectedFonts.size()));
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

        }
        addButton.setOnClickListener(this);
        // Found before loadFonts runs, because loadFonts(true) makes it visible at once and hides
        // it when the first batch publishes.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        familyNames = new ArrayList<>();
        fontFileNames = new ArrayList<>();

        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");
        fontFileNames.add("DancingScript-Regular.ttf");




        // Every family_names entry becomes a request candidate in array order. loadFonts walks it
        // batchSize at a time, starting at familyIndex.
        familyNames.addAll(Arrays.asList(getResources().getStringArray(R.array.family_names)));
        Log.println(Log.ASSERT, "font_arry", fontFileNames + "--");
        // The adapter gets this same fontItems list, so fonts added later by the callbacks appear
        // through it once it is notified.
        loadFonts(true);
        fontList = (RecyclerView) findViewById(R.id.rvFonts);
        fontAdapter = new FontsAdapter(getBaseContext(), placeholderCallback, fontItems);
        fontList.setLayoutManager(new LinearLayoutManager(StampCamera_AddFontFormat.this, RecyclerView.VERTICAL, false));
        fontList.setAdapter(fontAdapter);
        RecyclerView recyclerView = fontList;
        // This activity is passed as the RecyclerItemClickListener, so row taps reach onItemClick
        // and onItemLongClick.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, this));
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates font_option, which supplies the action_done item handled below.
        this.getMenuInflater().inflate(R.menu.font_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Saving happens only here. The whole current set replaces the stored SelectedFonts, apply
        // writes it in the background, and the screen then closes as if back were pressed.
        if (itemId == R.id.action_done) {
            Set<String> toWrite = selectedFonts;
            SharedPreferences.Editor editor =  getSharedPreferences("CameraPrefs", Context.MODE_PRIVATE).edit();
            editor.putStringSet("SelectedFonts", toWrite);
            editor.apply();
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back and saves nothing, so selection changes made since the last done
        // are dropped when leaving this way.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The font thread ends with the screen.
        if (fontHandler != null) {
            fontHandler.getLooper().quit();
        }
    }


    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // A null entry, such as the trailing null loadFonts leaves while names remain, is ignored.
        FontItem item = fontAdapter.fonts.get(position);
        if (item != null) {
            // XOR with true flips the flag. The branches below then remove the name, undo the
            // flip, or add the name.
            item.selected ^= true;
            if (!item.selected) {
                selectedFonts.remove(item.name);
            } else if (selectedFonts.size() >= 20) {
                // Reached when a tap selects a row while 20 names are already stored. The flip is
                // undone, and a dialog that only OK can close is shown, since setCancelable(false)
                // blocks back and outside taps.
                item.selected = false;
                final String mess = getString(R.string.cannot_select_more_than_20_items);
                String okString = getString(R.string.ok);
                final DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                };
                final AlertDialog.Builder b = new AlertDialog.Builder(StampCamera_AddFontFormat.this);
                // The shared dialog strings get defaults only when null; this dialog shows its own
                // limit message and OK text.
                if (PreferenceHelper.dialogOkText == null) {
                    PreferenceHelper.dialogOkText = "OK";
                }
                if (PreferenceHelper.dialogMessage == null) {
                    PreferenceHelper.dialogMessage = "Are you sure ?";
                }
                b.setMessage(mess);
                b.setPositiveButton(okString, onOkClickListener);
                final AlertDialog dialog = b.create();
                dialog.setCancelable(false);
                dialog.show();
            } else {
                selectedFonts.add(item.name);
            }
            // The title and the row are refreshed in every branch, including the undone one, so
            // the row redraws as not selected.
            if (selectedFonts.isEmpty()) {
                toolbar.setTitle(R.string.add_font_format);
            } else {
                toolbar.setTitle(getString(R.string.font_selected, selectedFonts.size()));
            }
            fontAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Declares nothing; it serves only as the type of placeholderCallback.
     */
    public interface FontCallback {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAdd:
                final EditText edtFontName = (EditText) findViewById(R.id.edtFontName);
                // The typed text is trimmed and requested as a family name. A failed request sets
                // font_not_found as the field's error, including for an empty name that cannot be
                // resolved.
                final String family = edtFontName.getText().toString().trim();
                FileUtils.requestFont(getBaseContext(), family, new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        // A listed family is ticked where it is, another joins the list on top
                        // and is ticked there; onItemClick keeps the limit of 20.
                        for (int i = 0; i < fontItems.size(); i++) {
                            FontItem listed = fontItems.get(i);
                            if (listed != null && listed.name.equals(family)) {
                                if (!listed.selected) {
                                    // onItemClick uses only the position, so null is passed for
                                    // the view. A match that is already ticked is left ticked
                                    // rather than toggled off.
                                    onItemClick(null, i);
                                }
                                return;
                            }
                        }
                        FontItem item = new FontItem();
                        item.name = family;
                        item.typeface = typeface;
                        // Inserted at index 0, so any trailing null stays last. If 20 are already
                        // selected, onItemClick shows its dialog and the new row stays listed but
                        // unticked.
                        fontItems.add(0, item);
                        fontAdapter.notifyItemInserted(0);
                        onItemClick(null, 0);
                    }

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                        edtFontName.setError(getString(R.string.font_not_found));
                    }
                }, getFontHandler());
                break;
        }
    }

    @SuppressLint("WrongConstant")
    public void loadFonts(final boolean addSelectedFontsFirst) {
        // Collects this call's results. Every callback captures it, and it is merged into
        // fontItems only when pendingFonts reaches 0.
        final ArrayList<FontItem> loadedFonts = new ArrayList<>();
        // Saved families are requested without touching pendingFonts. Each that answers goes into
        // loadedFonts already ticked, and a failure adds nothing.
        if (addSelectedFontsFirst) {
            progressBar.setVisibility(View.VISIBLE);
            for (final String name : selectedFonts) {
                FileUtils.requestFont(getBaseContext(), name, new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(Typeface typeface) {
                        final FontItem item = new FontItem();
                        item.name = name;
                        item.typeface = typeface;
                        item.selected = true;
                        loadedFonts.add(item);
                    }

                    @Override
                    public void onTypefaceRequestFailed(int i) {

                    }

                }, getFontHandler());
            }
        }
        // With 10 names, i from 0 to 9 requests names 0 to 9. At i 10 the loop breaks with
        // lastBatchIndex set to 10, and the last of the 10 answers publishes.
        for (int i = 0; i < batchSize; i++) {
            if (familyIndex >= familyNames.size()) {
                lastBatchIndex = i;
                break;
            }
            final String fileName, family;
            fileName = familyNames.get(familyIndex);
            family = fileName;
            FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {

                @SuppressLint("WrongConstant")
                @Override
                public void onTypefaceRetrieved(Typeface typeface) {
                    FontItem item = new FontItem();
                    item.name = family;
                    item.typeface = typeface;
                    // Already-selected names are skipped so they are not listed twice, and a failed
                    // request has no font to list.
                    if (typeface != null && !selectedFonts.contains(item.name)) {
                        loadedFonts.add(item);
                    }
                    // The last answer of the batch, whichever request it is, publishes the
                    // collected fonts.
                    if (--pendingFonts == 0) {
                        // A call with addSelectedFontsFirst appends null as the final entry. While
                        // fontItems is non-empty, later results are inserted at size minus 1, just
                        // before that last entry.
                        if (addSelectedFontsFirst) {
                            progressBar.setVisibility(View.GONE);
                            loadedFonts.add(null);
                        }
                        // For example, with fontItems as A, B, null, a new batch holding C is
                        // inserted at index 2, giving A, B, C, null.
                        if (fontItems.size() == 0) {
                            fontItems.addAll(loadedFonts);
                        } else {
                            fontItems.addAll(fontItems.size() - 1, loadedFonts);
                        }
                        // Once familyIndex reaches the end of familyNames, the last entry is
                        // dropped. After a first call with 10 names, that is the null just
                        // appended, so the list ends with real fonts.
                        if (familyNames.size() == familyIndex) {
                            fontItems.remove(fontItems.size() - 1);
                        }
                        // A full refresh is used because items may have been inserted in the
                        // middle and one removed from the end.
                        fontAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onTypefaceRequestFailed(int i) {
                    // counted as an answer, with nothing to list
                    onTypefaceRetrieved(null);
                }

            };
            // Counted before the request is handed to FileUtils, so the decrement in its answer
            // always has this request included.
            pendingFonts++;
            FileUtils.requestFont(getBaseContext(), fileName, callback, getFontHandler());
            // Advances even if the request later fails, so a failed family is not requested again
            // by the next call.
            familyIndex++;
        }
    }

    /**
     * Lazily starts a single HandlerThread named fonts and reuses its handler for every font
     * request; onDestroy quits it.
     */
    public final Handler getFontHandler() {
        if (fontHandler == null) {
            final HandlerThread fontThread = new HandlerThread("fonts");
            fontThread.start();
            fontHandler = new Handler(fontThread.getLooper());
        }
        return fontHandler;
    }

}
