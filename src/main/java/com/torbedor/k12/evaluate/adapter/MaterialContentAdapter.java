/*
 * Renders a subject's material as a vertical list of image or text blocks. getItemViewType picks
 * type 1 for entries typed "img" and type 2 for all others. onCreateViewHolder builds an
 * AspectRatioImageView or a styled TextView for that type, and onBindViewHolder hands the entry to
 * the matching holder.
 */
package com.torbedor.k12.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.k12.evaluate.holder.HtmlContentHolder;
import com.torbedor.k12.evaluate.holder.ImageContentHolder;
import com.torbedor.k12.evaluate.model.EvaluateQContent;
import com.torbedor.k12.evaluate.ui.layout.AspectRatioImageView;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evalute.R;

import java.util.List;

/***
 * 材料内容
 */
public final class MaterialContentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<EvaluateQContent> materials;
    /**
     * Static, so every instance shares it, and each construction recomputes it from that context's
     * density.
     */
    private static int margin;

    public MaterialContentAdapter(Context context) {
        this.context = context;
        // 7.5dip is converted to pixels, for example about 15px at a density of 2.
        margin = CommonUtils.dipToPixel(context, 7.5f);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches give their view top and bottom margins.
        RecyclerView.ViewHolder viewHolder;
        // Type 1 comes from getItemViewType for entries whose type is "img".
        if (viewType == 1) {
            AspectRatioImageView imageView = new AspectRatioImageView(context);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            imageView.setLayoutParams(layoutParams);
            viewHolder = new ImageContentHolder(imageView);
        } else {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(context.getResources().getColor(R.color.item_h1_text_color));
            // 16dip text with 1.5 line spacing.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setLineSpacing(0, 1.5f);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            textView.setLayoutParams(layoutParams);
            viewHolder = new HtmlContentHolder(textView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the same entry, so the cast matches the holder created for that
        // type.
        if (getItemViewType(position) == 1) {
            ((ImageContentHolder) holder).bindData(materials.get(position));
        } else {
            ((HtmlContentHolder) holder).bindData(materials.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        EvaluateQContent materialContent = materials.get(position);
        // Using "img".equals keeps a null type from throwing, and it falls to text type 2.
        return "img".equals(materialContent.type) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return materials == null ? 0 : materials.size();

    }

    /**
     * Does not notify the view, so callers set contents before attaching the adapter or refresh it
     * themselves.
     */
    public void setMaterialContents(List<EvaluateQContent> contents) {
        this.materials = contents;
    }
}
