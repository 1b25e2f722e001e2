/*
 * Shows the sura list for the current reader and lets the user pick one to play, download or
 * delete it, or download every missing sura at once. Each row maps to a file named by the reader
 * plus a three-digit sura number in the public Downloads folder. Row taps and the bulk button fill
 * shared fields and arrays, then start DownloadFileAsync, which shows the progress dialog built by
 * onCreateDialog, copies files on a background thread and reports failures in a toast. Picking a
 * row returns its index to the caller as result code 100 and closes the list.
 */
package evdevo.blogspot.com.quransound;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PlayListActivity extends ListActivity {
	/**
	 * Id passed to showDialog and matched in onCreateDialog for the progress dialog.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Created by onCreateDialog on the first showDialog call; doInBackground and onProgressUpdate
	 * use it, so a download must start through onPreExecute.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Static, so every instance shares it; each download loop checks it per 1 KB chunk and, once
	 * it is false, deletes the partial file and stops.
	 */
	public static boolean downloadstatus = true;
	public  String fileURL1;
	/**
	 * Local target path and row of the one-file download in progress.
	 */
	public  String fileName1;
	public  int position1;
	/**
	 * Per-row flag for whether the sura file is stored locally; onCreate replaces this array with
	 * the one from SongsManager.
	 */
	public boolean[] Islocal= new boolean[115]; 
	Button BtnBuy;
	private Button startBtn;
    private static LayoutInflater inflater=null;
	/**
	 * Bulk download links indexed by sura number, 1 to 114; a null slot means that sura is
	 * skipped. FileNames114 holds the matching local paths.
	 */
	String[] LinksStrings=new String[116];
	String[] FileNames114=new String[116];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		String s=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/";



				ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
				SongsManager plm = new SongsManager();
				String []AnasheedNames =getResources().getStringArray(R.array.AnasheedNames);


			// Builds the play list from the string-array names; SongsManager also fills its
			// Islocal flags, which this activity then adopts.
			songsList = plm.getPlayList(AnasheedNames);
			Islocal=plm.Islocal;
			
			// looping through playlist
			for (int i = 0; i < songsList.size(); i++) {
				// creating new HashMap
				HashMap<String, String> song = songsList.get(i);

				// adding HashList to ArrayList
				songsListData.add(song);
			}

			


	      MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(this, AnasheedNames, Islocal);
			setListAdapter(adapter);
			
			// selecting single ListView item
			ListView lv = getListView();

			// listening to single listitem click
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Starting new intent
					Intent in = new Intent(getApplicationContext(),
							AndroidBuildingAnasheedPlayerActivity.class);

					// Sending songIndex back as the result
					in.putExtra("songIndex", position);
					// Result code 100 carries the zero-based row as songIndex to the activity that
					// started this list; finish then delivers it.
					setResult(100, in);
					// Closing PlayListView
					finish();
				}
			});
					
				
				Button btnDownloadAll = findViewById(R.id.btnDownloadAll);
				btnDownloadAll.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						// Checked before asking, so without a network the user only sees the
						// informational dialog.
						if (isAvailable())
						{
						
	  new AlertDialog.Builder(PlayListActivity.this)
      .setIcon(R.drawable.img_btn_question)
      .setTitle(getResources().getString(R.string.downloadingQuestion))
      .setMessage(getResources().getString(R.string.downloadingQuestion_message))
      .setPositiveButton(getResources().getString(R.string.downloading_yes),
              new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
   
  			// Same naming as single rows: sura 7 of reader R becomes Downloads/R007.mp3 locally
  			// and readerPath/R/007.mp3 on the server.
  			String PATH =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/";
  			String URLPATH =QuranSound.readerName.getReaderPath();
  			String Reader=QuranSound.readerName.getReader();
  			
  			// queue every sura that is not yet stored locally
  			for (int i=1;i<=114;i++)
  			{
  				 File file =new File(PATH+Reader+String.format(Locale.ENGLISH, "%03d", (i))+".mp3");
  			 // Suras already on disk keep a null slot, so the task skips them.
  			 if (!file.exists())
  			 {
  			    	LinksStrings[i]=URLPATH+"/"+Reader+"/"+String.format(Locale.ENGLISH, "%03d", (i))+".mp3";
  			    	FileNames114[i]=PATH+Reader+String.format(Locale.ENGLISH, "%03d", (i))+".mp3";
  			  	
  			 }
  			}
  		     // The whole 116-slot array is passed, so doInBackground sees more than one argument
  		     // and takes the bulk branch, after which the activity closes.
  		     new DownloadFileAsync().execute(LinksStrings);        
  }
      }).setNegativeButton(getResources().getString(R.string.downloading_no),
              new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
          }
      })
      .show();
			
						}
						else
						{	
																		 	
						    	
							new AlertDialog.Builder(PlayListActivity.this)
		      .setIcon(R.drawable.img_btn_question)
		      .setTitle(getResources().getString(R.string.InternetTitle))
		      .setMessage(getResources().getString(R.string.InternetMessage))
		      .setPositiveButton(getResources().getString(R.string.close),
		              new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		           
		      }
		      }).show();
		      
																														
						}

					}
				});	
				

				ImageButton btnBack = findViewById(R.id.btnBack);
				btnBack.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// Closes without setResult, so the caller gets no songIndex.
						finish();
					}
				});	
				

	}

	
/**
 * Toggles one row: it deletes the file when present, otherwise downloads it if a network is
 * available. It expects the clicked view's parent to be a LinearLayout whose first child is the
 * row's ImageButton and whose second is its TextView; any other row layout makes these casts fail.
 */
public void myClickHandler(View v)
{  
	final int position = getListView().getPositionForView(v);
   
	LinearLayout vwParentRow = (LinearLayout)v.getParent();
	ImageButton btn_download = (ImageButton)vwParentRow.getChildAt(0);
	TextView songTitle = (TextView)vwParentRow.getChildAt(1);

	String PATH =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/";
	String URLPATH =QuranSound.readerName.getReaderPath();
	String Reader=QuranSound.readerName.getReader();
	
	// Rows are zero-based and suras start at 1, so row 0 maps to file Reader001.mp3.
	File file =new File(PATH+Reader+String.format(Locale.ENGLISH, "%03d", (position+1))+".mp3");
	
		 if (file.exists())	 {
			 Toast.makeText(this, getResources().getString(R.string.deleting), Toast.LENGTH_SHORT).show();
				file.delete();
				Islocal[position]=false;
				btn_download.setImageResource(R.drawable.img_btn_download);
			}
		 else {
		    	

				if (isAvailable()){
					Toast.makeText(this, getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
					// Must be set before startDownload, because the background task reads
					// fileName1 and position1 rather than taking them as arguments.
					fileName1=PATH+Reader+String.format(Locale.ENGLISH, "%03d", (position+1))+".mp3";
					position1=position;
			    	btn_download.setImageResource(R.drawable.img_btn_delete);
			    	Islocal[position]=true;
					// Started after the row is marked, so that a failure can mark it back.
					startDownload(URLPATH+"/"+Reader+"/"+String.format(Locale.ENGLISH, "%03d", (position+1))+".mp3");
				 }
			 else
					{
						new AlertDialog.Builder(PlayListActivity.this)
	      .setIcon(R.drawable.img_btn_question)
	      .setTitle(getResources().getString(R.string.InternetTitle))
	      .setMessage(getResources().getString(R.string.InternetMessage))
	      .setPositiveButton(getResources().getString(R.string.close),
	              new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	           
	      }
	      }).show();
	       
					}	 
		 }
}	

    /**
     * Passes a single URL, which makes doInBackground take the one-file branch.
     */
    private void startDownload(String fileURL) {
    	new DownloadFileAsync().execute(fileURL);

    }

	/**
	 * Runs downloads off the main thread: onPreExecute opens the progress dialog, doInBackground
	 * copies the data, onProgressUpdate moves the bar, and onPostExecute closes the dialog and
	 * reports any failure.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDialog(DIALOG_DOWNLOAD_PROGRESS);
    }
    
    @Override
    protected String doInBackground(String... aurl) {
    	// Stays null unless a download fails; onPostExecute reports it.
    	String result=null;
    	// One argument means a row download into fileName1 with a percent bar; more than one means
    	// a bulk download over LinksStrings with one bar step per slot.
    	if(aurl.length==1)
    	{
        	try {

    	    	URL url = new URL(aurl[0]);
    	    	// This connection is only used to read the content length; the data comes from a
    	    	// second stream opened by url.openStream.
    	    	URLConnection connection = url.openConnection();
    	    	connection.connect();
    	    	
    	    	int lengthOfFile = connection.getContentLength();



    	    	InputStream input = new BufferedInputStream(url.openStream());
    	    	OutputStream output = new FileOutputStream(fileName1);
    	    	
    	    	byte data[] = new byte[1024];

    	    	long total = 0;
    	    	
    	    	int count;
    	    	while ((count = input.read(data)) != -1) {
    	    	if(downloadstatus)
    	    	{
    	    		total += count;
    	    		// Percent is bytes read × 100 / content length, e.g. 512000 of 2048000 bytes
    	    		// gives 25. The long arithmetic keeps large files from overflowing int. A server
    	    		// that gives no length gets no percent.
    	    		if(lengthOfFile>0)
    	    		publishProgress(""+(int)((total*100L)/lengthOfFile));
    	    	    output.write(data, 0, count);
    	    	}
    	    	else
    	    	{
    	    		// Stopping mid-file deletes what was written so far and resets the bar.
    	    		File file =new File(fileName1);
    	    		file.delete();
    	    		output.flush();
    	    		output.close();
    	    		input.close();
    	    		publishProgress("0");
    	    		break;
    	    	}
    	    	}
    	    	
    	    	output.flush();
    	    	output.close();
    	    	input.close();
    	    		// Resets the bar to 0 once the file is complete.
    	    		publishProgress("0");
    	    	

    	        } catch (Exception e) {
    	        	// A failed download keeps no partial file, and its row offers downloading again.
    	        	new File(fileName1).delete();
    	        	// position1 is the row that myClickHandler set before this task started.
    	        	Islocal[position1]=false;
    	        	result=getResources().getString(R.string.downloadFailed);
    	        }
    	}
    	
    	
    	else
    	{
    	
    	// cp walks the passed array in step with LinksStrings, so the null check skips slot 0 and
    	// suras already on disk.
    	int cp=0;
    	// The bar counts array slots, up to 114.
    	mProgressDialog.setMax(114);
        for (String myurl : aurl) { 
        	if(LinksStrings[cp]!=null)
        	{
    	    try {

    	    	URL url = new URL(myurl);
    	    	URLConnection connection = url.openConnection();
    	    	connection.connect();

    	    	int lengthOfFile = connection.getContentLength();


    	    	InputStream input = new BufferedInputStream(url.openStream());
    	    	OutputStream output = new FileOutputStream(FileNames114[cp]);
    	    	byte data[] = new byte[1024];

    	    	long total = 0;
    	    	int count;
    	    	while ((count = input.read(data)) != -1) {
    	    	if(downloadstatus)
    	    	{
    	    		total += count;
    	    		output.write(data, 0, count);
    	    	}
    	    	else
    	    	{
    	    		File file =new File(FileNames114[cp]);
    	    		file.delete();
    	    		output.flush();
    	    		output.close();
    	    		input.close();
    	    		publishProgress("0");
    	    		break;
    	    	}
    	    	}
    	    	output.flush();
    	    	output.close();
    	    	input.close();

    	          	

    	        } catch (Exception e) {
    	        	new File(FileNames114[cp]).delete();
    	        	result=getResources().getString(R.string.downloadFailed);
    	        }
        	}
        	cp++;
    	// Progress is the number of slots handled so far: after slot 10, cp is 11 and the bar
    	// shows 11 of 114.
    	publishProgress(""+cp);
    	  
    	 }
    	  }
        // Only the bulk path closes the activity, right after the loop and before onPostExecute
        // runs.
        if(aurl.length!=1)
        {
        	
        	
        	PlayListActivity.this.finish();

        }
       
        
        return result;

    }
    protected void onProgressUpdate(String... progress) {
         // Values that do not parse as integers are ignored, which leaves the bar unchanged.
         try{mProgressDialog.setProgress(Integer.parseInt(progress[0]));}catch (Exception ex){}
    }


        
        @Override
    protected void onPostExecute(String result) {
        // Closes the dialog that onPreExecute opened; on failure a toast shows the message and the
        // list is asked to redraw its rows.
        dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        if(result!=null)
        {
        	Message.message(PlayListActivity.this, result);
        	((MySimpleArrayAdapter)getListAdapter()).notifyDataSetChanged();
        }
    
    }
}
    

    @Override
    protected Dialog onCreateDialog(int id) {
    // Only the download dialog id builds a dialog; the activity keeps the returned dialog and
    // reuses it on later showDialog calls for that id, so these settings are applied once.
    switch (id) {
    case DIALOG_DOWNLOAD_PROGRESS: 
    	mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.downloadingfile));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(getResources().getString(R.string.inprogress));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setIcon(R.drawable.downloadicon);
        mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.my_progress_bar));
        mProgressDialog.show();
        return mProgressDialog;
    default:
        return null;
    }
}

    /**
     * Returns true exactly when getActiveNetworkInfo gives a non-null value; both download paths
     * check this before starting.
     */
    public Boolean isAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		return cm.getActiveNetworkInfo() == null ? false : true;

	}
	
	/**
	 * Filled in onCreate from SongsManager; the list rows themselves are built from the names
	 * array.
	 */
	public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
}
