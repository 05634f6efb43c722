/*
 * Provides static file helpers: sharing through a FileProvider and a chooser, delete and rename
 * dialogs, file name checks, MIME lookup, a connectivity check and a display name for the device.
 * Delete and rename change the file on disk, update its favourite state through Utils, and send
 * local broadcasts. A successful delete or rename always sends "reload_list_all", and when isView
 * is 1 or 2 it also tells an open viewer to close or to switch to the new path. Rename first runs
 * checkEdtName, which chains the validators below, and only then calls RenameFile.
 */
package com.demo.excelreader.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.demo.excelreader.R;
import com.demo.excelreader.model.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyHelper {
    /**
     * FileProvider.getUriForFile needs this authority to match a provider declared by the app, and
     * it throws IllegalArgumentException for a file outside that provider's configured paths.
     */
    public static final String AUTHORITY_APP = "com.demo.excelreader.provider";
    /**
     * Turns the file into a content URI, wraps it in a one-element list and hands it to the
     * private overload.
     */
    public static void shareFile(Context context, File path, String fileType) {
        Uri mURI = FileProvider.getUriForFile(context, AUTHORITY_APP, path);
        ArrayList<Uri> mArrayUri = new ArrayList<>();
        mArrayUri.add(mURI);
        shareFile(context, mArrayUri, fileType);
    }

    /**
     * Matching is case-sensitive and falls back to ".pdf". For example, "a.xls" gives ".xls",
     * while "a.XLS" and "a.zip" both give ".pdf".
     */
    public static String getFileType(String path) {
        String fileType = ".pdf";
        if (path.endsWith(".pdf")) {
            fileType = ".pdf";
        } else if (path.endsWith(".doc")) {
            fileType = ".doc";
        } else if (path.endsWith(".docx")) {
            fileType = ".docx";
        } else if (path.endsWith(".xls")) {
            fileType = ".xls";
        } else if (path.endsWith(".xlsx")) {
            fileType = ".xlsx";
        } else if (path.endsWith(".csv")) {
            fileType = ".csv";
        } else if (path.endsWith(".txt")) {
            fileType = ".txt";
        } else if (path.endsWith(".ppt")) {
            fileType = ".ppt";
        } else if (path.endsWith(".pptx")) {
            fileType = ".pptx";
        }
        return fileType;
    }

    private static void shareFile(Context context, ArrayList<Uri> docUri, String fileType) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.i_have_attached_pdfs_to_this_message));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, docUri);
        // Lets the app chosen in the chooser read the content URIs in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // matches() takes a regex that must cover the whole string, and "." matches any character.
        // Types not listed leave the MIME type unset.
        if (fileType.matches(".pdf")) {
            intent.setType(context.getString(R.string.pdf_type));
        } else if (fileType.matches(".doc") || fileType.matches(".docx")) {
            intent.setType(context.getString(R.string.word_type));
        } else if (fileType.matches(".xls") || fileType.matches(".xlsx")) {
            intent.setType(context.getString(R.string.excel_type));
        } else if (fileType.matches(".ppt") || fileType.matches(".pptx")) {
            intent.setType(context.getString(R.string.ppt_type));
        } else if (fileType.matches(".csv")) {
            // CSV and plain text share the same text MIME type.
            intent.setType(context.getString(R.string.txt_type));
        } else if (fileType.matches(".txt")) {
            intent.setType(context.getString(R.string.txt_type));
        }
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_chooser)));
    }

    public static void deleteFile(Context context, File file, int isView) {
        // Kept in a one-element array because the dialog is created inside the try, and the
        // anonymous listeners can only capture a final reference.
        final Dialog[] dialog = new Dialog[1];
        try {
            dialog[0] = new Dialog(context);
            dialog[0].setContentView(R.layout.dialog_delete_file);
            dialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog[0].getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView no = dialog[0].findViewById(R.id.cancel_delete);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog[0].dismiss();
                }
            });
            TextView yes = dialog[0].findViewById(R.id.delete);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is captured before deleting, so the favourite entry can still be
                    // cleared for it afterwards.
                    String absolutePath = file.getAbsolutePath();
                    // If the file is already gone, the dialog just closes with no toast and no
                    // broadcast.
                    if (file.exists()) {
                        if (file.delete()) {
                            // isView 1 notifies the "close_view_file" receiver, 2 notifies
                            // "active_office", and any other value sends no viewer broadcast. For
                            // a delete the action is "close" with an empty path.
                            if (isView == 1) {
                                Intent intent = new Intent("close_view_file");
                                intent.putExtra("active", "close");
                                intent.putExtra("path", "");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else if (isView == 2) {
                                Intent intent = new Intent("active_office");
                                intent.putExtra("active", "close");
                                intent.putExtra("path", "");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                            Utils.INSTANCE.setFileFavorite(absolutePath, context, false);
                            MyHelper.reloadListAll(context);

                            Toast.makeText(context, context.getString(R.string.Successfully_deleted), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.File_not_deleted), Toast.LENGTH_SHORT).show();
                        }
                    }
                    dialog[0].dismiss();
                }
            });
            dialog[0].show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The type string is appended unchanged to the typed name to form the new file name, and
     * listFile is used only for the duplicate-name check.
     */
    public static void renameFile(Context context, File file, List<FileModel> listFile, String type, int isView) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rename);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvYes = dialog.findViewById(R.id.agree_rename);
        EditText edtRename = dialog.findViewById(R.id.edt_rename);
        // name[0] is the text before the first dot, so "report.v2.xlsx" is offered as "report",
        // and ".hidden" is offered as an empty field.
        String[] name = file.getName().split("\\.");
        edtRename.setText(name[0]);
        // Puts the cursor after the prefilled text.
        int position = edtRename.getText().length();
        edtRename.setSelection(position);

        TextView cancel = dialog.findViewById(R.id.cancel_rename);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The favourite state is read, then, once the name is accepted, cleared for
                    // the old path and written again under the new path.
                    boolean isFavoriteFile = Utils.INSTANCE.isFileFavorite(file.getAbsolutePath(), context);
                    String nameFile = edtRename.getText().toString().trim();
                    // When a check fails, checkEdtName has already shown a toast and the dialog
                    // stays open for another try.
                    if (checkEdtName(context, nameFile, listFile)) {
                        File newFile = RenameFile(file, nameFile + type);
                        // A failed rename keeps the file, its bookmark and the lists as they were.
                        if (newFile == null) {
                            Toast.makeText(context, context.getString(R.string.File_not_renamed), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        Utils.INSTANCE.setFileFavorite(file.getAbsolutePath(), context, false);
                        // The old path's favourite entry is cleared first, and then the new path
                        // gets the state read before the rename.
                        Utils.INSTANCE.setFileFavorite(newFile.getAbsolutePath(), context, isFavoriteFile);
                        if (isView == 1) {
                            Intent intent = new Intent("close_view_file");
                            // For a rename the receiver gets the action "rename" and the new
                            // absolute path.
                            intent.putExtra("active", "rename");
                            intent.putExtra("path", newFile.getAbsolutePath());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        } else if (isView == 2) {
                            Intent intent = new Intent("active_office");
                            intent.putExtra("active", "rename");
                            intent.putExtra("path", newFile.getAbsolutePath());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                        MyHelper.reloadListAll(context);
                        Toast.makeText(context, context.getString(R.string.Successfully_renamed), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        dialog.show();
    }

    /**
     * Checks the trimmed name in a fixed order: empty, forbidden characters, a double space, no
     * usable character, a clash with an existing base name, then a bad first or last character. It
     * returns true only when every check passes, and each failure shows one toast. The empty check
     * must come first because checkStartEndName reads the first and last characters.
     */
    public static boolean checkEdtName(Context context, String name, List<FileModel> list) {
        if (name.trim().length() < 1) {
            Toast.makeText(context, context.getString(R.string.Empty_name), Toast.LENGTH_SHORT).show();
        } else if (!isValid(name.trim())) {
            Toast.makeText(context, context.getString(R.string.Invalid_name), Toast.LENGTH_SHORT).show();
        } else if (name.trim().contains("  ")) {
            Toast.makeText(context, context.getString(R.string.Invalid_name), Toast.LENGTH_SHORT).show();
        } else if (!checkCharinString(name.trim())) {
            Toast.makeText(context, context.getString(R.string.Invalid_name), Toast.LENGTH_SHORT).show();
        } else if (checkNameFile(name.trim(), list)) {
            Toast.makeText(context, context.getString(R.string.Invalid_name), Toast.LENGTH_SHORT).show();
        } else if (checkStartEndName(name.trim())) {
            Toast.makeText(context, context.getString(R.string.Invalid_name), Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the parent directory from path segments. For example, "/storage/a/b.xlsx" splits
     * into "", "storage", "a", "b.xlsx", giving "/storage/a". Returns the target path, or null when
     * renameTo fails.
     */
    public static File RenameFile(File file, String newName) {
        String[] paths = file.getAbsolutePath().split("/");
        String nFileLocation = "";
        for (int i = 0; i < paths.length - 1; i++) {
            if (i == 0) {
                nFileLocation = nFileLocation + paths[i];
            } else {
                nFileLocation = nFileLocation + "/" + paths[i];
            }
        }
        // Both files are built from the rebuilt parent, so from points at the same file as the
        // argument.
        File from = new File(nFileLocation + "/", file.getName());
        File to = new File(nFileLocation + "/", newName);
        // renameTo signals failure by returning false, not by throwing.
        if (!from.renameTo(to)) {
            return null;
        }
        return new File(nFileLocation + "/" + newName);
    }

    /**
     * Returns null when no extension is found or when MimeTypeMap has no type for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Requires a non-empty name, since substring(0, 1) would throw on "". checkEdtName calls it
     * only after its empty check.
     */
    public static boolean checkStartEndName(String name) {
        return name.substring(0, 1).matches("-")
                || name.substring(0, 1).matches("_")
                || name.substring(0, 1).matches(" ")
                || name.substring(name.length() - 1, name.length()).matches("-")
                || name.substring(name.length() - 1, name.length()).matches("_")
                || name.substring(name.length() - 1, name.length()).matches(" ");

    }

    /**
     * Compares names case-insensitively against each listed file's name up to its first dot, so
     * "Report" clashes with "report.xlsx". A null or empty list never clashes.
     */
    public static boolean checkNameFile(String name, List<FileModel> list) {
        if (list != null && list.size() > 0) {
            List<FileModel> listAll = new ArrayList<>();
            listAll.addAll(list);
            for (int i = 0; i < listAll.size(); i++) {
                String nameFile = new File(listAll.get(i).getPath()).getName().split("\\.")[0];
                if (nameFile.toLowerCase().equals(name.toLowerCase())) {
                    return true;
                }

            }
        }
        return false;
    }

    public static boolean checkCharinString(String stringCheck) {
        // split("") yields one string per character. The "" test below skips an empty element if
        // the split produces one.
        String[] chars = stringCheck.split("");
        if (chars.length > 0) {
            for (int i = 0; i < chars.length; i++) {
                // Returns true as soon as one character falls outside the wider set. For example
                // "a." is accepted because of "a", while "..." is rejected.
                if (!chars[i].matches("") && isValidTextNumber(chars[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkInternet(Context myActivity) {
        boolean isConnectedWifi = false;
        boolean isConnectedMobile = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        // Only networks whose type name is "WIFI" or "MOBILE" count. A connected network of any
        // other type leaves both flags false.
        for (NetworkInfo netInfo : info) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    isConnectedWifi = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    isConnectedMobile = true;
        }
        return isConnectedWifi || isConnectedMobile;
    }

    public static Boolean isValidTextNumber(String input) {
        // Inside the class, "\\\\" is one literal backslash. The trailing "()-" adds parentheses
        // and the hyphen to the set in isValid. The method returns true when the input contains
        // none of these characters.
        Pattern pattern = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*%!()-]");
        Matcher matcher = pattern.matcher(input);
        return !matcher.find();
    }

    public static Boolean isValid(String name) {
        // Same set as isValidTextNumber without the parentheses and the hyphen, so names such as
        // "a (1)" or "a-b" pass here.
        Pattern pattern = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*%!]");
        Matcher matcher = pattern.matcher(name);
        return !matcher.find();
    }

    public static void reloadListAll(Context context) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reload_list_all"));
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker. With manufacturer "abc", model "abc X1" gives "Abc X1", and
        // model "X1" gives "Abc X1" built from the two parts.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter after the start or after whitespace, and leaves non-letters in
     * place without clearing the flag. For example "1a b" becomes "1A B": '1' is copied, 'a'
     * becomes 'A', the space sets the flag again, and 'b' becomes 'B'. A null or empty input is
     * returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

}
