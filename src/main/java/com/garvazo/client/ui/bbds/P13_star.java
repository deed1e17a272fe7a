/*
 * A list screen for picking a celebrity picture for one parent, with the sex taken from an intent
 * extra. It first shows entries built from app resources. When the list is scrolled to its end, a
 * background thread fetches a remote star list once and downloads its pictures, up to eight per
 * load. Each load is staged in addnames and addBitmaps and merged into the adapter's lists by the
 * main-thread handler. isLoadingNextPage allows only one load at a time. Picking an entry saves
 * its head image to external storage as father.jpg or mother.jpg and then closes the screen.
 * Remote heads are saved on a download thread behind a progress dialog.
 */
package com.garvazo.client.ui.bbds;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvazo.client.common.LogUtils;
import com.garvazo.client.common.NetworkUtils;
import com.garvazo.client.common.ParentActivity;
import com.garvazo.client.common.ServerApi;
import com.garvazo.client.common.StarInfo;
import com.garvazo.client.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class P13_star extends ParentActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener
{
	public static final String EXTRA_SEX = "sex";
	public static final int SEX_MALE = 0;
	public static final int SEX_FEMALE = 1;
	
	/**
	 * Parallel arrays for the built-in entries, indexed by list position.
	 */
	private String[] names;
    private int[] imageIds;
    private int[] headIds;
	public ListView list;
	
	private static final int WHAT_LOAD_SUCCESS = 200;
	/**
	 * Equals 500. The handler also uses the literals 1 (head not fetched or not saved) and 2 (head
	 * saved).
	 */
	private static final int WHAT_LOAD_FAIL = WHAT_LOAD_SUCCESS+300;
	
	private boolean isLoadingNextPage;
	
	private MyAdapt2 adapt;
    /**
     * Lists shared with the adapter, with built-in entries first. A position below names.length is
     * built in, and a later position maps to starInfos at that position minus names.length.
     */
    private List<String> allnames = new  ArrayList<String>();
    private List<Bitmap> allBitmaps=new  ArrayList<Bitmap>();
    /**
     * Staging lists that LoadThread fills off the main thread before the handler merges them.
     */
    private List<String> addnames = new  ArrayList<String>();
    private List<Bitmap> addBitmaps=new  ArrayList<Bitmap>();
    private int sex;
    private View footerView;
	/**
	 * Fetched on the first load. It stays null after a failed fetch, so the next load tries again.
	 */
	private List<StarInfo> starInfos;
	/**
	 * The next starInfos entry to download. Only LoadThread advances it.
	 */
	private int index=0;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.p13_star);
		setDefaultCheckedButton();
		setBtnOnClickListener();
		ImageView iv01 = (ImageView) findViewById(R.id.imageTitle);
		iv01.setBackgroundDrawable(getResources().getDrawable(R.drawable.p02_born_03));
		Button btn01 = (Button) findViewById(R.id.titlebtn01);
		btn01.setVisibility(View.VISIBLE);
		btn01.getPaint().setFakeBoldText(true);
		btn01.setText("返回");
	    
		btn01.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View arg0)
	        {
	        	finish();       
	        }
		});
		
		sex = getIntent().getIntExtra(EXTRA_SEX, SEX_MALE);
		Resources r = getResources();  
		if (sex == SEX_MALE) {
			names = getResources().getStringArray(R.array.array_star_name_male);
			TypedArray iconImage = r.obtainTypedArray(R.array.array_star_img_male);
			TypedArray iconHead = r.obtainTypedArray(R.array.array_star_head_male);
			// The length comes from the image array, but the name and head arrays are read at the
			// same positions, so all three resource arrays must match in length.
			int lenght = iconImage.length(); 
			imageIds = new int[lenght];  
			headIds = new int[lenght];
			for(int i=0; i < lenght; i++)
			{  
				imageIds[i] = iconImage.getResourceId(i, 0);  
				headIds[i] = iconHead.getResourceId(i, 0);
			}  
			iconImage.recycle();
			iconHead.recycle();
		} else {
			names = getResources().getStringArray(R.array.array_star_name_female);
			TypedArray iconImage = r.obtainTypedArray(R.array.array_star_img_female);
			TypedArray iconHead = r.obtainTypedArray(R.array.array_star_head_female);
			int lenght = iconImage.length(); 
			imageIds = new int[lenght];  
			headIds = new int[lenght];
			for(int i=0; i < lenght; i++)
			{  
				imageIds[i] = iconImage.getResourceId(i, 0);  
				headIds[i] = iconHead.getResourceId(i, 0);  
			}  
			iconImage.recycle();
			iconHead.recycle();
		}
		
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// Decodes at a quarter of each side, which is a sixteenth of the pixels, to keep list
		// thumbnails small.
		ops.inSampleSize = 4;
		
		for(int i = 0; i < names.length; i ++){
			allnames.add(names[i]);
			allBitmaps.add(BitmapFactory.decodeResource(getResources(),imageIds[i],ops));
		}
		
		
		list=(ListView)findViewById(R.id.mylist);
		footerView = getLayoutInflater().inflate(R.layout.star_list_footer, null);
		// The footer counts in the list's item count, so the last position is always the footer
		// row.
		list.addFooterView(footerView);
		
		adapt=new MyAdapt2(this,allnames,allBitmaps);
		list.setAdapter(adapt);
		list.setSelector(R.drawable.list_bg);
		// A transparent cache color hint keeps the list background from flashing during scrolls.
		list.setCacheColorHint(0);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// This only drops the list references. The bitmaps themselves are not recycled here.
		if(allBitmaps != null){
			allBitmaps.clear();
		}
		if(addBitmaps != null){
			addBitmaps.clear();
		}
		
		System.gc();
	}
	
	/**
	 * Returns the body of a GET response, or null if the request throws. The status code is not
	 * checked, so an error page comes back as a stream too.
	 */
	protected InputStream sendGetRequest(String url) {  
        // 创建DefaultHttpClient对象  
        HttpClient client = new DefaultHttpClient();  
        // 创建HttpGet  
        HttpGet request = new HttpGet(url);  
        InputStream is = null;  
        try {  
            is = client.execute(request).getEntity().getContent();     
        } catch (Exception e) { 
           e.printStackTrace();
        }
        return is;
	}
	
	 /**
	  * Runs on the main thread, and is the only place the adapter's lists grow. It merges the
	  * staged page from LoadThread. Its messages 200 and 500 hide the footer, empty the staging
	  * lists and clear the loading flag; the head messages 1 and 2 leave those to a load still
	  * running.
	  */
	 private Handler handler=new Handler(){
	    	public void handleMessage(Message msg){
	    		 
	    		if(msg.what == WHAT_LOAD_SUCCESS){
	    			allBitmaps.addAll(addBitmaps);
	    			allnames.addAll(addnames);
	    			adapt.notifyDataSetChanged();
	    		} else if(msg.what == WHAT_LOAD_FAIL){
	    			
	    		} else if(msg.what == 1){
	    			progressDialog.dismiss();
	    			Toast.makeText(P13_star.this,"无法获取明星头像",Toast.LENGTH_LONG).show();
	    			return;
	    		} else if(msg.what == 2){
	    			progressDialog.dismiss();
	    			finish();
	    			return;
	    		}
	    		
	    		footerView.setVisibility(View.INVISIBLE);
	    		
	    		addBitmaps.clear();
		    	addnames.clear();
		    	
		    	isLoadingNextPage = false;
	    		
	    	}
	    };
	    
	    @Override
		protected void onRestart()
		{
			super.onRestart();
			setDefaultCheckedButton();
		}
	    
	    @Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			// Scroll callbacks come very often, so loadNextPage returns at once unless the footer
			// is in view and no load is running.
			loadNextPage(view);
		}
		
		private void loadNextPage(AbsListView view){
			
			if(isLoadingNextPage){
	    		return;
	    	}
			isLoadingNextPage = true;
			
			int lastVisiblePosition = view.getLastVisiblePosition();
			// The count includes the footer. With 10 built-in names the count is 11, and loading
			// starts once position 10 is visible.
			if(lastVisiblePosition >= view.getCount() - 1){
				// Every built-in and remote entry is already shown, so nothing is left to load.
				if(starInfos != null &&  allnames.size() >= names.length + starInfos.size()){
					footerView.setVisibility(View.INVISIBLE);
					isLoadingNextPage = false;
					return;
				}
			}else{
				footerView.setVisibility(View.INVISIBLE);
				isLoadingNextPage = false;
				return;
			}
			
			if(!isNetworkOk()){
				isLoadingNextPage = false;
				return;
			}
			
			footerView.setVisibility(View.VISIBLE);
			
			// The flag stays set until the handler gets 200 or 500 from this thread.
			new LoadThread().start();
		}
		
		class LoadThread extends Thread{

			@Override
			public void run()
			{
				//获取远程的明星信息列表
				if (starInfos == null)
				{
					starInfos = ServerApi.getStarInfo(sex);
				}
				// A null list after fetching ends this load with 500. The next load retries the
				// fetch.
				if (starInfos != null)
				{

					addBitmaps.clear();
					addnames.clear();
					
					BitmapFactory.Options ops = new BitmapFactory.Options();
					ops.inSampleSize = 4;
					
					// Adds up to eight entries, starting at index. A download that fails gives a
					// null stream and then a null bitmap. That bitmap is still added, so the names
					// and bitmaps stay aligned.
					for(int i = 0; i < 8 && index < starInfos.size(); i ++){
						addnames.add(starInfos.get(index).name);
						addBitmaps.add(BitmapFactory.decodeStream(sendGetRequest (starInfos.get(index).img),null,ops));
						index ++;
					}
					// Also sent when no entries were left to add, which hides the footer.
					handler.sendEmptyMessage(WHAT_LOAD_SUCCESS);
				}
				else
				{
					handler.sendEmptyMessage(WHAT_LOAD_FAIL);
				}
			}
			
		}
		
		/**
		 * Holds the activity's own list objects, so whatever the handler merges shows up after
		 * notifyDataSetChanged. The row count comes from the bitmap list.
		 */
		class MyAdapt2 extends BaseAdapter
		{
			private List<String>  names;
			private List<Bitmap>  photos;
			private LayoutInflater mInflater;
			private Context mContext;
			public MyAdapt2(Context context,List<String> names, List<Bitmap> p)
			{
				this.names=names;
				this.photos =p;
				mContext=context;
				mInflater = LayoutInflater.from(mContext);
			}
			
			@Override
			public int getCount()
			{
				return photos.size();
			}
			@Override
			public Object getItem(int arg0)
			{
				return arg0;
			}
			@Override
			public long getItemId(int arg0)
			{
				return arg0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder holder=null;
				if(convertView==null)
				{
					convertView = mInflater.inflate(R.layout.main_list_item,null);
					holder = new ViewHolder();
					holder.icon =(ImageView)convertView.findViewById(R.id.header);
					holder.text =(TextView)convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				}
				else
				{
					holder=(ViewHolder)convertView.getTag();
				}
				
				// A null bitmap from a failed download leaves the row's picture empty.
				holder.icon.setImageBitmap(photos.get(position));
				holder.text.setText(names.get(position));
				return convertView;
			}
		}
		
		class ViewHolder
		{
		    ImageView icon;
		    TextView text;
		}
		
		private boolean isNetworkOk(){
			if(!NetworkUtils.isNetworkAvailable(this)){
				footerView.setVisibility(View.INVISIBLE);
				return false;
			}
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			if (position == parent.getCount() - 1)
			{
				LogUtils.error("click footer");
			}
			else if (position < names.length)
			{
				// A built-in head is saved from its raw resource, and the screen closes whether or
				// not the save worked.
				InputStream  is = this.getResources().openRawResource(headIds[position]); 
				
				outputImage(is);  
				finish();
			}
			else
			{
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在获取头像，请稍等...");
				// The user cannot dismiss this while the head downloads. Messages 1 and 2 dismiss it.
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread()
				{
					public void run() 
					{
						// Remote rows exist only after starInfos was fetched, so the list is
						// present here. The position minus the built-in count gives its index.
						int index = position - names.length;
						String url = starInfos.get(index).head;
						System.out.println("url: "+ url);
						InputStream is = sendGetRequest(url);
						if(is == null){
							handler.sendEmptyMessage(1);
						} else {
							// Message 2 closes the screen after a save. Message 1 keeps it open
							// and shows a toast.
							handler.sendEmptyMessage(outputImage(is) ? 2 : 1);
						}
					};
				}.start();
			}
		}
		/*** 
		  * 将头像保存到SD卡 
		  */  
		 private boolean outputImage(InputStream is)  
		 {  
		  try
		  {  
			  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			  {  
				  File photoPath = new File(Environment.getExternalStorageDirectory() + "/BabyFace/image");
				  photoPath.mkdirs();
				  File CompletePathFile;
				  // Each sex has one fixed file name, so a new pick overwrites the earlier photo.
				  if(sex == SEX_MALE){
					  CompletePathFile = new File(photoPath, "father.jpg");
			 	  } else {
			 		  CompletePathFile = new File(photoPath, "mother.jpg");
			 	  }
				   
				  BitmapFactory.Options ops = new BitmapFactory.Options();
				  ops.inSampleSize = 1;
				  // Decoded at full size, because inSampleSize 1 keeps every pixel, and then saved
				  // again as JPEG at quality 100.
				  Bitmap b = BitmapFactory.decodeStream(is,null,ops);
				  is.close();
				  // Not a picture (a server's error page, say): the saved photo stays as it was.
				  if (b == null) {
					  return false;
				  }
				  OutputStream os=new FileOutputStream(CompletePathFile);  
				  b.compress(Bitmap.CompressFormat.JPEG, 100, os);
				  os.close();
				  return true;
			  }  
			  else  
			  {  
				  // Also reached from the head download thread, which has no looper for a toast.
				  runOnUiThread(new Runnable() {
					  public void run() {
						  Toast.makeText(P13_star.this,"没有 sd卡。",Toast.LENGTH_LONG).show();  
					  }
				  });
			   }  
		   }
		   catch (MalformedURLException e)  
		   {  
				e.printStackTrace();  
		   }  
		   catch (FileNotFoundException e)  
		   {  
				e.printStackTrace();  
		   }
		   catch (IOException e)
		   {  
				e.printStackTrace();  
		  }
		   // Reached when storage is not mounted or when any step throws.
		   return false;  
		 } 
}
