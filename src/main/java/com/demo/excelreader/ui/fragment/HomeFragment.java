/*
 * Shows a tabbed, searchable and sortable list of document files, taken either from a recursive
 * scan of external storage or from the favorites that Utils returns, chosen by
 * HomeScreenActivity.indexScreen. loadList starts GetAllFile or GetBookmark, which refill the
 * seven static per-type lists on a background thread. Their onPostExecute starts SearchFile, which
 * filters the list for the current tab by the search text into listSearch. Its onPostExecute then
 * calls setAdapter to update tab counts, sort and show the result. Tab clicks, swipe-to-refresh
 * and the reload broadcast rerun this whole chain, typing reruns only the search, and the sort
 * dialog reruns only setAdapter.
 */
package com.demo.excelreader.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.demo.excelreader.AdsGoogle;
import com.demo.excelreader.R;
import com.demo.excelreader.adapter.AllFileAdapter;
import com.demo.excelreader.model.FileModel;
import com.demo.excelreader.ui.HomeScreenActivity;
import com.demo.excelreader.utils.MyHelper;
import com.demo.excelreader.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Reloads whenever a local "reload_list_all" broadcast arrives. It is registered in
     * onViewCreated and unregistered in onDestroyView.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadList();
        }
    };
    /**
     * Static, so every instance of this fragment and any other class share these lists, as they do
     * indexTab. Each load assigns fresh lists before it fills them.
     */
    public static List<FileModel> allFileList;
    public static List<FileModel> excelFileList;
    public static List<FileModel> wordFileList;
    public static List<FileModel> pdfFileList;
    public static List<FileModel> txtFileList;
    public static List<FileModel> csvFileList;
    public static List<FileModel> pptFileList;
    /**
     * The filtered, sorted list on screen. SearchFile replaces it and fills it from one per-type
     * list, SortList sorts it in place, and each adapter wraps whichever list is current when
     * setAdapter runs.
     */
    List<FileModel> listSearch = new ArrayList<>();
    private RelativeLayout ll_all_file;
    private LinearLayout ll_excel, ll_word, ll_pdf, ll_txt, ll_csv, ll_ppt;
    private View v_all_file, v_excel, v_word, v_pdf, v_txt, v_csv, v_ppt;
    private TextView tv_all_file, tv_excel, tv_word, tv_pdf, tv_txt, tv_csv, tv_ppt;
    private ViewPager view_pager;
    /**
     * Tab index, which SearchFile reads to pick a list: 0 all, 1 Excel, 2 Word, 3 PDF, 4 TXT, 5
     * CSV, 6 PPT. Being static, it keeps its value when the fragment is created again.
     */
    public static int indexTab = 0;
    private RecyclerView rcl_all_file;
    private ProgressBar progress_file;
    private LinearLayout ll_emty;
    /**
     * Set only by GetBookmark and getFileBookmark, where it holds the favorite files that Utils
     * returns.
     */
    ArrayList<File> listFiles;
    /**
     * Search text, trimmed and lower-cased in onTextChanged. When empty, every file name matches.
     */
    private String contentText = "";
    private EditText edtSearch;
    private SwipeRefreshLayout reLoad_File;
    private ImageView img_sort;
    /**
     * Values other than 0 and 1 are handled as open time by both SortList and loadDialogSort.
     */
    private int mTypeSort = 0;// 0 : file name; 1: Create time; 2 : Open Time


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // initView starts the first load here, so it runs before onViewCreated registers the
        // reload receiver.
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, new IntentFilter("reload_list_all"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
    }

    private void initView(View view) {
        ll_all_file = view.findViewById(R.id.ll_all_file);
        ll_excel = view.findViewById(R.id.ll_excel);
        ll_word = view.findViewById(R.id.ll_word);
        ll_pdf = view.findViewById(R.id.ll_pdf);
        ll_txt = view.findViewById(R.id.ll_txt);
        ll_csv = view.findViewById(R.id.ll_csv);
        ll_ppt = view.findViewById(R.id.ll_ppt);

        v_all_file = view.findViewById(R.id.v_all_file);
        v_excel = view.findViewById(R.id.v_excel);
        v_word = view.findViewById(R.id.v_word);
        v_pdf = view.findViewById(R.id.v_pdf);
        v_txt = view.findViewById(R.id.v_txt);
        v_csv = view.findViewById(R.id.v_csv);
        v_ppt = view.findViewById(R.id.v_ppt);

        tv_all_file = view.findViewById(R.id.tv_all_file);
        tv_excel = view.findViewById(R.id.tv_excel);
        tv_word = view.findViewById(R.id.tv_word);
        tv_pdf = view.findViewById(R.id.tv_pdf);
        tv_txt = view.findViewById(R.id.tv_txt);
        tv_csv = view.findViewById(R.id.tv_csv);
        tv_ppt = view.findViewById(R.id.tv_ppt);

        view_pager = view.findViewById(R.id.view_pager);
        ll_emty = view.findViewById(R.id.ll_emty);
        // Runs before the lists exist, which is fine because it only touches tab colors, the ad
        // counter and the activity through HomeScreenActivity. setAdapter re-enables the activity
        // once the first search ends.
        setSelectTab();
        rcl_all_file = view.findViewById(R.id.rcl_all_file);
        progress_file = view.findViewById(R.id.progress_file);
        reLoad_File = view.findViewById(R.id.reLoad_File);
        edtSearch = view.findViewById(R.id.edtSearch);
        img_sort = view.findViewById(R.id.img_sort);
        reLoad_File.setColorSchemeColors(Color.parseColor("#278752"));

        initClick();
        // These must be non-null before changeTextTab below reads their sizes, and are set
        // before loadList starts, so they can't replace the lists that its scan fills.
        allFileList = new ArrayList<>();
        excelFileList = new ArrayList<>();
        wordFileList = new ArrayList<>();
        pdfFileList = new ArrayList<>();
        txtFileList = new ArrayList<>();
        csvFileList = new ArrayList<>();
        pptFileList = new ArrayList<>();
        changeTextTab();
        loadList();
    }

    /**
     * Picks the source by HomeScreenActivity.indexScreen: 1 scans external storage, and any other
     * value reads favorites. Either task ends by starting SearchFile, so the filter and sort are
     * redone against the new lists.
     */
    public void loadList() {
        if (HomeScreenActivity.indexScreen == 1) {
            new GetAllFile().execute();
        } else {
            new GetBookmark().execute();
        }
    }

    private void initClick() {
        // Each tab sets indexTab, recolors the tabs, and then reloads from the source rather than
        // only refiltering, so both the counts and the contents are fresh for the new tab.
        ll_all_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab = 0;
                setSelectTab();
                loadList();
            }
        });

        ll_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab = 1;
                setSelectTab();
                loadList();
            }
        });

        ll_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab = 2;
                setSelectTab();
                loadList();
            }
        });

        ll_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab = 3;
                setSelectTab();
                loadList();
            }
        });

        ll_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab = 4;
                setSelectTab();
                loadList();
            }
        });

        ll_csv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab = 5;
                setSelectTab();
                loadList();
            }
        });

        ll_ppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indexTab = 6;
                setSelectTab();
                loadList();
            }
        });

        reLoad_File.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the progress bar shown by the load task
                // takes its place.
                reLoad_File.setRefreshing(false);
                loadList();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change queues a new SearchFile. AsyncTask.execute runs tasks one at a time
                // in order, and each reads contentText when it runs, so the last one queued shows
                // the latest text.
                contentText = charSequence.toString().trim().toLowerCase();
                new SearchFile().execute();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        img_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSort();
            }
        });
    }

    /**
     * Only GetAllFile calls this, before a storage scan. enableClickTab in
     * SearchFile.onPostExecute undoes it, so tab clicks can't start another load while the scan
     * runs.
     */
    public void disableClickTab() {
        ll_all_file.setEnabled(false);
        ll_excel.setEnabled(false);
        ll_word.setEnabled(false);
        ll_pdf.setEnabled(false);
        ll_txt.setEnabled(false);
        ll_csv.setEnabled(false);
        ll_ppt.setEnabled(false);
    }

    public void enableClickTab() {
        ll_all_file.setEnabled(true);
        ll_excel.setEnabled(true);
        ll_word.setEnabled(true);
        ll_pdf.setEnabled(true);
        ll_txt.setEnabled(true);
        ll_csv.setEnabled(true);
        ll_ppt.setEnabled(true);
    }

    /**
     * Resets every tab to the grey underline and grey text, so setSelectTab only has to highlight
     * one.
     */
    private void unSelectAllTab() {
        v_all_file.setBackgroundColor(Color.parseColor("#33B3B3B3"));
        v_excel.setBackgroundColor(Color.parseColor("#33B3B3B3"));
        v_word.setBackgroundColor(Color.parseColor("#33B3B3B3"));
        v_pdf.setBackgroundColor(Color.parseColor("#33B3B3B3"));
        v_txt.setBackgroundColor(Color.parseColor("#33B3B3B3"));
        v_csv.setBackgroundColor(Color.parseColor("#33B3B3B3"));
        v_ppt.setBackgroundColor(Color.parseColor("#33B3B3B3"));
        tv_all_file.setTextColor(Color.parseColor("#676767"));
        tv_excel.setTextColor(Color.parseColor("#676767"));
        tv_word.setTextColor(Color.parseColor("#676767"));
        tv_pdf.setTextColor(Color.parseColor("#676767"));
        tv_txt.setTextColor(Color.parseColor("#676767"));
        tv_csv.setTextColor(Color.parseColor("#676767"));
        tv_ppt.setTextColor(Color.parseColor("#676767"));
    }

    /**
     * Also calls HomeScreenActivity.setDisableView, which is paired with setEnableView at the end
     * of setAdapter. An indexTab outside 0 to 6 leaves every tab grey.
     */
    public void setSelectTab() {
        new AdsGoogle(requireActivity());
        AdsGoogle.Interstitial_Show_Counter(requireActivity());
        HomeScreenActivity.setDisableView();
        unSelectAllTab();
        if (indexTab == 0) {
            v_all_file.setBackgroundColor(Color.parseColor("#278752"));
            tv_all_file.setTextColor(Color.parseColor("#000000"));
        } else if (indexTab == 1) {
            v_excel.setBackgroundColor(Color.parseColor("#278752"));
            tv_excel.setTextColor(Color.parseColor("#000000"));
        } else if (indexTab == 2) {
            v_word.setBackgroundColor(Color.parseColor("#278752"));
            tv_word.setTextColor(Color.parseColor("#000000"));
        } else if (indexTab == 3) {
            v_pdf.setBackgroundColor(Color.parseColor("#278752"));
            tv_pdf.setTextColor(Color.parseColor("#000000"));
        } else if (indexTab == 4) {
            v_txt.setBackgroundColor(Color.parseColor("#278752"));
            tv_txt.setTextColor(Color.parseColor("#000000"));
        } else if (indexTab == 5) {
            v_csv.setBackgroundColor(Color.parseColor("#278752"));
            tv_csv.setTextColor(Color.parseColor("#000000"));
        } else if (indexTab == 6) {
            v_ppt.setBackgroundColor(Color.parseColor("#278752"));
            tv_ppt.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Holds the same lock as the block in SearchFile.doInBackground. It refreshes tab counts,
     * sorts listSearch in place, binds a new adapter to it, shows the empty view when nothing
     * matched, then calls HomeScreenActivity.setEnableView. The sort dialog calls it directly, so
     * a new sort reorders the current results without a new search.
     */
    public synchronized void setAdapter() {
        changeTextTab();
        SortList();
        AllFileAdapter allFileAdapter = new AllFileAdapter(requireActivity(), listSearch);
        rcl_all_file.setAdapter(allFileAdapter);
        if (listSearch.size() > 0) {
            checkEmpty(false);
        } else {
            checkEmpty(true);
        }
        HomeScreenActivity.setEnableView();
    }

    private void changeTextTab() {
        // Counts come from the full per-type lists, not from the search results, so a filter never
        // changes them. Only the all-files label comes from a string resource.
        tv_all_file.setText(requireContext().getString(R.string.All_File) + " (" + allFileList.size() + ")");
        tv_excel.setText("Excel" + " (" + excelFileList.size() + ")");
        tv_word.setText("Word" + " (" + wordFileList.size() + ")");
        tv_pdf.setText("PDF" + " (" + pdfFileList.size() + ")");
        tv_txt.setText("TXT" + " (" + txtFileList.size() + ")");
        tv_csv.setText("CSV" + " (" + csvFileList.size() + ")");
        tv_ppt.setText("PPT" + " (" + pptFileList.size() + ")");
    }

    /**
     * INVISIBLE rather than GONE, so the hidden view keeps its space in the layout.
     */
    private void checkEmpty(boolean isCheck) {
        if (isCheck) {
            ll_emty.setVisibility(View.VISIBLE);
            rcl_all_file.setVisibility(View.INVISIBLE);
        } else {
            ll_emty.setVisibility(View.INVISIBLE);
            rcl_all_file.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Walks the folder tree depth first on the background thread. It adds each regular file whose
     * name ends with one of the listed extensions to allFileList and to one per-type list. The
     * test is case sensitive, so "NOTES.TXT" is skipped. listFiles returns null for unreadable
     * folders, which are passed over.
     */
    public void get_all_file(File file) {
        List<String> files = new ArrayList<>();
        List<String> listExtension = Arrays.asList(".pdf", ".xls", ".xlsx", ".doc", ".docx", ".txt", ".csv", ".ppt", ".pptx");
        File[] listFile = file.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    get_all_file(listFile[i]);
                } else {
                    String str = "";
                    boolean isNext = false;
                    for (int j = 0; j < listExtension.size(); j++) {
                        // Stops at the first matching extension. No listed extension is a suffix
                        // of another, so each name matches at most one.
                        if (listFile[i].getName().endsWith(listExtension.get(j))) {
                            str = listExtension.get(j);
                            isNext = true;
                            break;
                        } else {
                            isNext = false;
                        }
                    }
                    if (isNext) {
                        FileModel fileModel = new FileModel(listFile[i].getPath(), str);
                        allFileList.add(fileModel);
                        // matches needs the whole string to fit the pattern, so ".xlsx" fails the
                        // ".xls" test and passes the second one. Here str is always one of the
                        // listed extensions.
                        if (str.matches(".pdf")) {
                            pdfFileList.add(fileModel);
                        } else if (str.matches(".xls") || str.matches(".xlsx")) {
                            excelFileList.add(fileModel);
                        } else if (str.matches(".doc") || str.matches(".docx")) {
                            wordFileList.add(fileModel);
                        } else if (str.matches(".ppt") || str.matches(".pptx")) {
                            pptFileList.add(fileModel);
                        } else if (str.matches(".txt")) {
                            txtFileList.add(fileModel);
                        } else if (str.matches(".csv")) {
                            csvFileList.add(fileModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds listSearch from the list for indexTab and contentText, then shows it through
     * setAdapter.
     */
    public class SearchFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progress_file != null) {
                progress_file.setVisibility(View.VISIBLE);
                rcl_all_file.setVisibility(View.GONE);
            }
            // Keeps the sort dialog from sorting listSearch while it is being filled.
            // onPostExecute enables it again.
            img_sort.setEnabled(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A new list is assigned on each run, so an adapter built earlier keeps its own list.
            // The fragment's lock is held while it is filled, so setAdapter, which holds it too,
            // never sorts or shows a list that a later search is still filling.
            synchronized (HomeFragment.this) {
                listSearch = new ArrayList<>();
                if (indexTab == 0) {
                    ChangeListSearch(allFileList);
                } else if (indexTab == 1) {
                    ChangeListSearch(excelFileList);
                } else if (indexTab == 2) {
                    ChangeListSearch(wordFileList);
                } else if (indexTab == 3) {
                    ChangeListSearch(pdfFileList);
                } else if (indexTab == 4) {
                    ChangeListSearch(txtFileList);
                } else if (indexTab == 5) {
                    ChangeListSearch(csvFileList);
                } else if (indexTab == 6) {
                    ChangeListSearch(pptFileList);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fragment that was left while the load ran has no screen to show the results on.
            if (!isAdded()) {
                return;
            }
            // Also re-enables the tabs that a storage scan disabled, and the sort button.
            progress_file.setVisibility(View.INVISIBLE);
            rcl_all_file.setVisibility(View.VISIBLE);
            setAdapter();
            enableClickTab();
            img_sort.setEnabled(true);
        }
    }

    /**
     * Scans storage, then hands off to SearchFile. Tabs stay disabled from onPreExecute until that
     * search finishes.
     */
    public class GetAllFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_file.setVisibility(View.VISIBLE);
            rcl_all_file.setVisibility(View.INVISIBLE);
            ll_emty.setVisibility(View.INVISIBLE);
            disableClickTab();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Fresh lists are assigned before the scan, so it never appends to the previous
            // results. An adapter still showing old results keeps its own listSearch.
            allFileList = new ArrayList<>();
            excelFileList = new ArrayList<>();
            wordFileList = new ArrayList<>();
            pdfFileList = new ArrayList<>();
            txtFileList = new ArrayList<>();
            csvFileList = new ArrayList<>();
            pptFileList = new ArrayList<>();
            // The scan starts at the external storage root, so it covers every readable folder
            // beneath it.
            File myfile = Environment.getExternalStorageDirectory();
            get_all_file(myfile);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Starts the filter so that the current tab and search text are applied to the new
            // scan results.
            new SearchFile().execute();
            Log.e("onPostExecute: ", String.valueOf(allFileList.size()));
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Same chain as GetAllFile, but it fills the lists from favorites and leaves the tabs enabled.
     */
    public class GetBookmark extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_file.setVisibility(View.VISIBLE);
            rcl_all_file.setVisibility(View.INVISIBLE);
            ll_emty.setVisibility(View.INVISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            listFiles = new ArrayList<>();
            allFileList = new ArrayList<>();
            excelFileList = new ArrayList<>();
            wordFileList = new ArrayList<>();
            pdfFileList = new ArrayList<>();
            txtFileList = new ArrayList<>();
            csvFileList = new ArrayList<>();
            pptFileList = new ArrayList<>();
            getFileBookmark();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new SearchFile().execute();
        }
    }

    /**
     * Fills the per-type lists from the favorites. The type comes from MyHelper.getFileType and is
     * sorted into lists with the same whole-string patterns as get_all_file. A model whose type
     * fits none of them stays only in allFileList.
     */
    public void getFileBookmark() {
        Utils utils = Utils.INSTANCE;
        // Runs in the background, where the fragment may already have been left.
        Context context = getContext();
        if (context == null) {
            // The lists that GetBookmark just emptied stay empty, and SearchFile's isAdded check
            // keeps them off screen.
            return;
        }
        listFiles = utils.getAllFileFavorites(context);
        for (int i = 0; i < listFiles.size(); i++) {
            File file = listFiles.get(i);
            FileModel fileModel = new FileModel(file.getAbsolutePath(), MyHelper.getFileType(file.getAbsolutePath()));
            allFileList.add(fileModel);
            String str = fileModel.getType();
            if (str.matches(".pdf")) {
                pdfFileList.add(fileModel);
            } else if (str.matches(".xls") || str.matches(".xlsx")) {
                excelFileList.add(fileModel);
            } else if (str.matches(".ppt") || str.matches(".pptx")) {
                pptFileList.add(fileModel);
            } else if (str.matches(".doc") || str.matches(".docx")) {
                wordFileList.add(fileModel);
            } else if (str.matches(".txt")) {
                txtFileList.add(fileModel);
            } else if (str.matches(".csv")) {
                csvFileList.add(fileModel);
            }
        }
    }

    /**
     * Appends to listSearch every entry of mList whose file name, without its folders, contains
     * contentText ignoring case: "Report.PDF" matches "rep". An empty search adds every entry. The
     * caller must first assign a fresh listSearch, as SearchFile does, or matches pile onto the
     * old ones.
     */
    public void ChangeListSearch(List<FileModel> mList) {
        for (int i = 0; i < mList.size(); i++) {
            File file = new File(mList.get(i).getPath());
            if (file.getName().toLowerCase().contains(contentText)) {
                listSearch.add(mList.get(i));
            }
        }
    }

    /**
     * Each option sets mTypeSort, re-sorts and rebinds the current results through setAdapter, and
     * closes the dialog. The choice is kept for later searches.
     */
    public void showDialogSort() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_sort);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout layoutName = dialog.findViewById(R.id.rl_file_name);
        RelativeLayout layoutCreate = dialog.findViewById(R.id.rl_create_time);
        RelativeLayout layoutOpen = dialog.findViewById(R.id.rl_open_time);

        layoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTypeSort = 0;
                setAdapter();
                dialog.dismiss();
            }
        });

        layoutCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTypeSort = 1;
                setAdapter();
                dialog.dismiss();
            }
        });

        layoutOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTypeSort = 2;
                setAdapter();
                dialog.dismiss();
            }
        });

        // Highlights the current choice before showing the dialog.
        loadDialogSort(mTypeSort, dialog);
        dialog.show();
    }

    /**
     * Greys all three rows and hides their check marks, then highlights the row for index. Any
     * index other than 0 or 1 highlights open time.
     */
    private void loadDialogSort(int index, Dialog dialog) {
        ImageView img_sort_file_name = dialog.findViewById(R.id.img_sort_file_name);
        ImageView img_sort_create_time = dialog.findViewById(R.id.img_sort_create_time);
        ImageView img_sort_open_time = dialog.findViewById(R.id.img_sort_open_time);

        TextView txt_sort_file_name = dialog.findViewById(R.id.txt_sort_file_name);
        TextView txt_sort_create_time = dialog.findViewById(R.id.txt_sort_create_time);
        TextView txt_sort_open_time = dialog.findViewById(R.id.txt_sort_open_time);

        ImageView img_sort_file_name_select = dialog.findViewById(R.id.img_sort_file_name_select);
        ImageView img_sort_create_time_select = dialog.findViewById(R.id.img_sort_create_time_select);
        ImageView img_sort_open_time_select = dialog.findViewById(R.id.img_sort_open_time_select);

        img_sort_file_name.setColorFilter(Color.parseColor("#676767"));
        img_sort_create_time.setColorFilter(Color.parseColor("#676767"));
        img_sort_open_time.setColorFilter(Color.parseColor("#676767"));

        txt_sort_file_name.setTextColor(Color.parseColor("#676767"));
        txt_sort_create_time.setTextColor(Color.parseColor("#676767"));
        txt_sort_open_time.setTextColor(Color.parseColor("#676767"));

        img_sort_file_name_select.setVisibility(View.INVISIBLE);
        img_sort_create_time_select.setVisibility(View.INVISIBLE);
        img_sort_open_time_select.setVisibility(View.INVISIBLE);

        if (index == 0) {
            img_sort_file_name.setColorFilter(Color.parseColor("#13A052"));
            txt_sort_file_name.setTextColor(Color.parseColor("#13A052"));

            img_sort_file_name_select.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            img_sort_create_time.setColorFilter(Color.parseColor("#13A052"));
            txt_sort_create_time.setTextColor(Color.parseColor("#13A052"));

            img_sort_create_time_select.setVisibility(View.VISIBLE);
        } else {
            img_sort_open_time.setColorFilter(Color.parseColor("#13A052"));
            txt_sort_open_time.setTextColor(Color.parseColor("#13A052"));

            img_sort_open_time_select.setVisibility(View.VISIBLE);
        }
    }

    private void SortList() {
        // Name order ignores case and compares only the file name, so "A.pdf" comes before
        // "b.txt".
        if (mTypeSort == 0) {
            Collections.sort(listSearch, new Comparator<FileModel>() {
                @Override
                public int compare(FileModel s, FileModel t1) {
                    return new File(s.getPath()).getName().compareToIgnoreCase(new File(t1.getPath()).getName());
                }
            });
        } else if (mTypeSort == 1) {
            Collections.sort(listSearch, new Comparator<FileModel>() {
                @Override
                public int compare(FileModel fileModel, FileModel t1) {
                    File file1 = new File(fileModel.getPath());
                    File file2 = new File(t1.getPath());
                    // Negating both times reverses the comparison, so this orders by lastModified
                    // ascending. For times 100 and 200, -100 > -200 returns -1, which puts the
                    // file with 100 first.
                    if (file1.lastModified() * -1 > file2.lastModified() * -1) {
                        return -1;
                    } else if (file1.lastModified() * -1 < file2.lastModified() * -1) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } else {
            // Orders by the access time that Utils.getAccessTimeFile returns, largest first. It
            // looks up both times on every comparison, and uses requireContext, so the fragment
            // must be attached while it sorts.
            Collections.sort(listSearch, new Comparator<FileModel>() {
                @Override
                public int compare(FileModel fileModel, FileModel t1) {
                    Utils utils = Utils.INSTANCE;
                    long timeAccess1 = utils.getAccessTimeFile(new File(fileModel.getPath()).getPath(),
                            requireContext());
                    long timeAccess2 = utils.getAccessTimeFile(new File(t1.getPath()).getPath(),
                            requireContext());
                    if (timeAccess1 > timeAccess2) {
                        return -1;
                    } else if (timeAccess1 < timeAccess2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }
}
