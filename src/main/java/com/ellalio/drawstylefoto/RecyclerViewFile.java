/*
 * Lists the PDFs in MainActivity's save directory in a reversed horizontal RecyclerView and lets
 * the user open or delete them. onCreate calls loadPdfFiles, which fills pdfFiles with File
 * objects and fileList with each name minus its extension. The adapter shows fileList, and every
 * position it reports is used as an index into pdfFiles. A tap reaches onItemClick and opens the
 * file; a long press records the position in the adapter, and the Open (101) and Delete (102)
 * context items read it back. Deleting removes the file, relists the folder and then drops the row
 * from the adapter.
 */
package com.ellalio.drawstylefoto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewFile extends AppCompatActivity implements PdfListAdapter.ClickListener, PdfListAdapter.ItemListener {
    String [] fileNames;
    File[] pdfFiles;
    RecyclerView recyclerView;
    PdfListAdapter adapter;
    File folder;
    ArrayList fileList=new ArrayList();
    String[] initialNames;
    boolean deleted = false;
    int listCapacity;


    /**
     * position must be a valid index into pdfFiles, or the array access throws.
     */
    public void openPdf(int position) {
        PackageManager packageManager = this.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        testIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() >= 0) {
            // allow passing file:// uris to other apps
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // Found by reflection and invoked as a static method with a null receiver; any
                    // failure is only printed and the intent is still sent.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Uri uri = Uri.fromFile(pdfFiles[position]);
            // Setting the intent for pdf reader
            testIntent.setDataAndType(uri, "application/pdf");
            Intent intent = Intent.createChooser(testIntent, "");
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Download a PDF Viewer to see the generated PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Serves both context items; the row comes from the adapter's last long-press position, not
     * from the menu item.
     */
    private final MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Final so the dialog's callback deletes the row chosen when the menu was clicked,
            // even if a later long press changes the adapter's value before Ok.
            final int selectedPosition = adapter.getSelectedPosition();

            switch (item.getItemId()) {
                case 101:
                    openPdf(selectedPosition);
                    break;

                case 102:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(RecyclerViewFile.this);

                    dialog.setTitle("Delete");
                    dialog.setMessage("Del");

                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            deletePdf(selectedPosition);
                        }
                    });
                    dialog.show();
            }
            return true;
        }
    };
    public String[] extractNames(String fileName)
    {
        // Cuts the last four characters, the extension, so "scan.pdf" becomes "scan"; loadPdfFiles
        // passes it only names ending in ".pdf", so there are always four to cut.
        String removeExtension = fileName.substring(0,fileName.length()-4);//removing the .pdf

        return removeExtension.split("465/");
    }

    // When an item is clicked!
    @Override
    public void onItemClick(View view, int position)
    {
        // An exception from openPdf, such as a position outside pdfFiles, is printed instead of
        // ending the activity.
        try {
            openPdf(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the pdf files of the folder and collects their names
     */
    public void loadPdfFiles(){
        // listFiles returns null if folder is not a readable directory, and indexing pdfFiles
        // later then throws.
        pdfFiles = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".pdf");
            }
        });
        // The filter runs once per entry of the folder; only the PDFs' names are copied into
        // fileList, in listing order, so its rows line up with pdfFiles.
        fileNames = folder.list(new FilenameFilter() {
            // Counts PDFs accepted so far; each call makes a new filter, so it starts at 0 on
            // every load.
            int index=0;
            @Override
            public boolean accept(File dir, String name) {
                if (!name.toLowerCase().endsWith(".pdf")) {
                    return false;
                }

                String [] namePieces = extractNames(name);

                // fileList is rebuilt one slot longer for each PDF, so it has no empty slots.
                String[] names=new String[index + 1];
                names = (String[]) fileList.toArray(names);//converting the arrayList to String [] array
                // Writes the name at slot index (a file name holds no "465/", so it is one piece).
                System.arraycopy(namePieces, 0, names, index, namePieces.length);
                // Arrays.asList is fixed size, so it is copied into an ArrayList; the adapter's
                // removeItem needs a list that can shrink.
                fileList = new ArrayList(Arrays.asList(names));

                index++;

                return true;
            }

        });
    }

    /**
     * To delete a pdf file
     */
    public void deletePdf(int position){
        // The folder is relisted before the row goes, so pdfFiles matches the files left;
        // notifyItemRemoved follows removeItem so the RecyclerView sees the smaller count.
        try {
            // delete returns false rather than throwing when the file stays; the row is removed
            // either way, and only the toast depends on the result.
            deleted = pdfFiles[position].delete();
            loadPdfFiles();
            adapter.removeItem(position);
            adapter.notifyItemRemoved(position);
            if(deleted){
                Toast.makeText(getApplicationContext(), "Delete", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_file);
        try {
            ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);

            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#D3BDBD"), Color.parseColor("#7d5656")});
            g.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            ab.setBackgroundDrawable(g);
            // Read from MainActivity's static field; if it is null, folder.list below throws the
            // NullPointerException caught at the end.
            folder = MainActivity.saveDirectory;
            initialNames= folder.list();
            listCapacity=10;
            fileList = new ArrayList(listCapacity);//creating the arrayList with an initial capacity of 10
            loadPdfFiles();

            recyclerView = findViewById(R.id.rvRecyclerView);
            // True reverses the layout, so the first item sits at the far end.
            LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true);
            recyclerView.setLayoutManager(layoutManager);

            // Built after loadPdfFiles so it holds the filled list; registering the activity as
            // item listener routes taps to onItemClick.
            adapter = new PdfListAdapter(this, fileList);

            adapter.setItemListener(this);
            recyclerView.setAdapter(adapter);

            recyclerView.setHasFixedSize(true);
            // Lets a long press on a row open the menu built in onCreateContextMenu.
            registerForContextMenu(recyclerView);

        } catch (NullPointerException e) {
            // Reached when the action bar, the save directory or a looked-up view is null; the
            // remaining setup steps are then skipped.
            Toast.makeText(getApplicationContext(), "sfgedtgherth", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo){
        if( recyclerView != null) {
            MenuItem openItem = menu.add(Menu.NONE, 101, Menu.NONE, "Open");
            MenuItem deleteItem = menu.add(Menu.NONE, 102,  Menu.NONE, "Delete");

            openItem.setOnMenuItemClickListener (menuItemListener);
            deleteItem.setOnMenuItemClickListener (menuItemListener);
        }
        super.onCreateContextMenu(menu,view,contextMenuInfo);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
