/*
 * Opens a bundled PDF from assets, chosen by the int extra "type", and shows its first page as a
 * bitmap under a matching title. PdfBox-Android renders the page. The resource loader is set up
 * before the document is loaded. The stream and the document are both closed as soon as the bitmap
 * is made.
 */
package com.tordadex.impressionslit.ui.activity;

import android.os.Bundle;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import app.ui.listener.MultiClickListener;
import base.BaseActivity;
import databinding.ActivityPdfBinding;

import com.tordadex.impressionslit.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one of the documents in assets: extra "type" 1 the company information, 2 the user manual.
 */
public class PdfActivity extends BaseActivity {
    public static final int REQUEST_CODE = 103;
    public ActivityPdfBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPdfBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btBack.setOnClickListener(new MultiClickListener(this, 0));

        // A missing extra defaults to 1, so the company document is shown; any value other than 1
        // selects the manual.
        boolean company = getIntent().getIntExtra("type", 1) == 1;
        binding.tvTitle.setText(company ? R.string.control_company : R.string.control_manual);
        // The first page is rendered to a bitmap in Java.
        PDFBoxResourceLoader.init(getApplicationContext());
        try (InputStream in = getAssets().open(company ? "company.pdf" : "manual.pdf");
             PDDocument document = PDDocument.load(in)) {
            binding.ivPdf.setImageBitmap(new PDFRenderer(document).renderImage(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
