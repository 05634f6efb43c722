/*
 * Lists a fixed set of languages as radio buttons and keeps the selected code itself. A tap moves
 * the check and passes the code to the listener, which owns saving it.
 */
package com.demo.excelreader.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.excelreader.R;
import com.demo.excelreader.utils.IClickItemLanguage;

/**
 * The languages the app is translated into. The chosen one is checked, and a tap reports its code.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    /**
     * One {code, label} pair per row: the position indexes it, and getItemCount follows its
     * length.
     */
    private static final String[][] LANGUAGES = {{"en", "English"}, {"fr", "Français"}};
    private final IClickItemLanguage iClickItemLanguage;
    /**
     * Starts as the saved code, and "" matches no row, so nothing is checked until a tap.
     */
    private String selectedCode;

    public LanguageAdapter(String selectedCode, IClickItemLanguage iClickItemLanguage) {
        this.selectedCode = selectedCode;
        this.iClickItemLanguage = iClickItemLanguage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String code = LANGUAGES[position][0];
        holder.rb_language.setText(LANGUAGES[position][1]);
        holder.rb_language.setChecked(code.equals(selectedCode));
        holder.rb_language.setOnClickListener(v -> {
            selectedCode = code;
            // Rebinds every row so the previously checked radio button is unchecked; the tapped
            // one already checked itself on click.
            notifyDataSetChanged();
            iClickItemLanguage.onClickItemLanguage(code);
        });
    }

    @Override
    public int getItemCount() {
        return LANGUAGES.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton rb_language;

        ViewHolder(View itemView) {
            super(itemView);
            rb_language = itemView.findViewById(R.id.rb_language);
        }
    }
}
