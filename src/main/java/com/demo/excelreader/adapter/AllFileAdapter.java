/*
 * Binds each FileModel of a list to a row that shows the file's extension and name. A row tap
 * records the open time through Utils, then starts PDFViewActivity or OfficeViewerScreenActivity
 * with the path. The more button's popup hands the file to MyHelper's rename, share or delete. The
 * adapter holds the caller's list object itself rather than a copy, so whoever changes that list
 * must call the adapter's notify methods.
 */
package com.demo.excelreader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.excelreader.R;
import com.demo.excelreader.model.FileModel;
import com.demo.excelreader.ui.OfficeViewerScreenActivity;
import com.demo.excelreader.ui.PDFViewActivity;
import com.demo.excelreader.ui.fragment.HomeFragment;
import com.demo.excelreader.utils.MyHelper;
import com.demo.excelreader.utils.Utils;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the home and favourites lists. A tap opens the file in its viewer; the more button
 * offers rename, share and delete.
 */
public class AllFileAdapter extends RecyclerView.Adapter<AllFileAdapter.ViewHolder> {
    private final Activity activity;
    private final List<FileModel> listFile;

    public AllFileAdapter(Activity activity, List<FileModel> listFile) {
        this.activity = activity;
        this.listFile = listFile;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners are set anew on every bind, so a recycled row always acts on the file it shows
        // now, not the one it showed before.
        FileModel fileModel = listFile.get(position);
        File file = new File(fileModel.getPath());
        // Drops the leading dot and upper-cases with Locale.ROOT so the label does not change with
        // the device language: ".xlsx" becomes "XLSX". The type must start with a dot.
        holder.tv_type.setText(fileModel.getType().substring(1).toUpperCase(Locale.ROOT));
        holder.tv_name.setText(file.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(fileModel);
            }
        });
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, file, fileModel.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFile.size();
    }

    /**
     * Records the open time, then opens a PDF in PDFViewActivity (locked when iText says it is
     * encrypted or cannot read it) and any other type in OfficeViewerScreenActivity.
     */
    private void openFile(FileModel fileModel) {
        String path = fileModel.getPath();
        // Recorded before the viewer starts, so sorting by open time sees the file even if the
        // viewer then fails.
        Utils.INSTANCE.setFileRecent(path, activity);
        Intent intent;
        if (fileModel.getType().equals(".pdf")) {
            // Stays true when PdfReader throws an IOException, because the assignment below is
            // then skipped.
            boolean isLock = true;
            try {
                PdfReader reader = new PdfReader(path);
                isLock = reader.isEncrypted();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            intent = new Intent(activity, PDFViewActivity.class);
            intent.putExtra("isLock", isLock);
            // Anything but "fileout" makes the viewer just close on back.
            intent.putExtra("fileOut", "");
        } else {
            intent = new Intent(activity, OfficeViewerScreenActivity.class);
        }
        // Both viewers read the file from the "path" extra.
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    private void showMenu(View anchor, File file, String type) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        // Ids double as positions 0, 1 and 2, and the click listener below branches on the id.
        popupMenu.getMenu().add(0, 0, 0, R.string.rename);
        popupMenu.getMenu().add(0, 1, 1, R.string.share);
        popupMenu.getMenu().add(0, 2, 2, R.string.delete);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                // Passes the shared HomeFragment.allFileList and 0 as the last argument, the same
                // value deleteFile gets below, while OfficeViewerScreenActivity passes 2.
                MyHelper.renameFile(activity, file, HomeFragment.allFileList, type, 0);
            } else if (item.getItemId() == 1) {
                MyHelper.shareFile(activity, file, type);
            } else {
                MyHelper.deleteFile(activity, file, 0);
            }
            // Returning true marks the click as handled.
            return true;
        });
        popupMenu.show();
    }

    /**
     * Looks the three row views up once per inflated row, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_type;
        final TextView tv_name;
        final ImageView img_more;

        ViewHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_more = itemView.findViewById(R.id.img_more);
        }
    }
}
