/*
 * Drives the upload half of a speed test: it starts several background threads that each POST
 * generated bytes to a given URL, and it reports how many bytes have gone out so far.
 * backgroundUpload resets the shared run state and picks an upload method that rotates across
 * rounds; startUploads then launches rangeRequestCount threads of that method. backgroundUpload2
 * picks a chained variant by round count instead. Progress comes from getUploadedBytes, either as
 * the per-UID TrafficStats transmit count since a baseline or as the sum of the written counters
 * of streams the threads handed over. Threads share stopRequested, the thread list and the error
 * fields, which callers poll through stopUpload, the alive checks and the getters.
 */
package org.torvodor.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.torvodor.customlogs.CustomLogs;

/**
 * One instance holds the state of one upload run at a time; each backgroundUpload or
 * backgroundUpload2 call clears that state before starting new threads.
 */
public class BackgroundDataTransferUploadOLD {


  /**
   * Synchronized because chained worker threads append their successors to this list while the
   * caller iterates it in the alive checks.
   */
  private List<Thread> uploadThreads = Collections.synchronizedList(new ArrayList<Thread>());
  
  /**
   * Sum of byteCount over the threads started by the launch loops; successors started later by
   * chained threads do not add to it.
   */
  private int plannedUploadBytes = 0;
  
  /**
   * Set only by stopUpload and reset at the start of each run; every write loop checks it before
   * each write, so a stop takes effect after the current write.
   */
  private Boolean stopRequested = false;
  /**
   * Worker failures write the error fields only while this is true.
   */
  private boolean reportConnectionErrors = true;
  /**
   * First error wins: a worker sets both messages only while uploadErrorMessage is still empty, so
   * the user text and the detailed exception text always describe the same failure.
   */
  private String uploadErrorMessage;
  private String uploadErrorMessagePrivate;
  private int requestCount = 0;
  /**
   * Counts calls to either start method and is never reset; startUploads uses uploadRound/3, so
   * its method choice shifts once every three rounds.
   */
  private int uploadRound =0;

  Boolean useTrafficStats = true;
  /**
   * Read from the "UID" entry of the app's shared preferences, defaulting to 0, and used as the
   * TrafficStats key.
   */
  int uid=0;
  
  final TrafficStats trafficStats = new TrafficStats();
  /**
   * Transmit count of that UID taken just before the threads start; getUploadedBytes subtracts it
   * so only this run's traffic is reported.
   */
  long startTxBytes = 0;

  /**
   * Streams whose written counters getUploadedBytes sums; closed streams stay here until the next
   * run clears it, so finished requests keep counting.
   */
  private ArrayList<DataOutputStream> openStreams = new ArrayList<DataOutputStream>();
	/**
	 * Hand-over queue for streams from worker threads; getUploadedBytes drains it into openStreams
	 * on the caller's thread.
	 */
	private Queue<DataOutputStream> pendingStreams = new ConcurrentLinkedQueue<DataOutputStream>();
	Context context;
  
  /**
   * Resets flags, messages and stream lists, stores the counting mode and context, starts the
   * threads, and only then increments uploadRound, so the first call ever runs with round 0.
   */
  public void backgroundUpload(final int byteCount, final URL url, final int rangeRequestCount, final byte[] sourceByte, final int byteCountMethod, Boolean useTrafficStats2, Context _context) {
	  
	  try { uploadThreads.clear();  } catch(Exception e) { uploadThreads.clear(); }
	    plannedUploadBytes = 0;
	    stopRequested = false;
	    uploadErrorMessage="";
	    uploadErrorMessagePrivate="";
	    openStreams.clear();

    requestCount=rangeRequestCount;
    useTrafficStats=useTrafficStats2; // should TrafficStats be used to determine the uploaded bytes?
    
    context = _context;
   
        // startUploads reads uploadRound before the increment below, so rounds 0, 1 and 2 all add
        // 0 to the stored method.
        startUploads(byteCount, url, rangeRequestCount, sourceByte, byteCountMethod, useTrafficStats2, _context);
        uploadRound++;
  }
  
  private void startUploads(int byteCount, URL url, int rangeRequestCount, byte[] sourceByte, int byteCountMethod, Boolean useTrafficStats2, Context context)
  {
	  NetworkInformation NetInfo = new NetworkInformation(context);
	  // Example: a stored default of 1 at round 4 gives 1 + 4/3 = 2.
	  int startUploadMethod = NetInfo.getCurrentNetworksDefaultUploadMethod()+ uploadRound/3;
	  int uploadMethod=startUploadMethod;
	  
	  
	  if(useTrafficStats2)
	  {
		  // For that one fixed endpoint the stored default is ignored: rounds 0–2 give 3, rounds
		  // 3–5 give 4, which the modulo below turns into 0.
		  if(url.toString().equalsIgnoreCase("http://upload-cdn.example/upload_cf.php"))uploadMethod=(uploadRound/3)+3; // the CDN endpoint rotates starting at method 3
		  // Wraps the choice into 0–3, e.g. a stored 2 at round 6 gives 4, then 0; Java's % keeps
		  // the sign, so a negative stored value reaches the else branch.
		  uploadMethod = uploadMethod%4;
		  SharedPreferences pref = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE);
	       uid = pref.getInt("UID", 0);
		   // Baseline is taken before any thread starts, so the first bytes written are already
		   // inside the measured difference.
		   startTxBytes = TrafficStats.getUidTxBytes(uid);
	  // Every method branch adds byteCount to plannedUploadBytes; the index i is passed to the
	  // thread and chained threads pass i+1 to their successor.
	  for (int i=0; i<rangeRequestCount; i++)
        { 
      	  if(uploadMethod==0){
      		  new CustomLogs().addLogEntry(context, "Upload-Method0");
      		 // Methods 1 and 3 are entity uploads that register no stream, so only the
      		 // TrafficStats count sees their bytes; this branch is the only place they are
      		 // started.
      		 uploadThreads.add(startMultipartUploadThread(byteCount, url, i, sourceByte, byteCountMethod));
      		 plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
      	  else if(uploadMethod==1){
      		  new CustomLogs().addLogEntry(context, "Upload-Method1");
      		uploadThreads.add(startEntityUploadThread(byteCount, url, i, sourceByte, byteCountMethod));
      		plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
      	  else if(uploadMethod==2){
      		  new CustomLogs().addLogEntry(context, "Upload-Method2");
      		  // Chained methods take byteCount as the total budget and a tenth of it per request.
      		  // Example: byteCount 1,000,000 starts a link of 100,000 with budget 1,000,000; each
      		  // successor gets the budget minus 100,000 and no link starts past budget 0, so 11
      		  // requests run in turn.
      		  uploadThreads.add(startChainedUploadThread(byteCount, byteCount/10, url, i, sourceByte, byteCountMethod/10));
      		  plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
      	  else if(uploadMethod==3){
      		  new CustomLogs().addLogEntry(context, "Upload-Method3");
      		  uploadThreads.add(startChainedEntityUploadThread(byteCount, byteCount/10, url, i, sourceByte, byteCountMethod/10));
      		  plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
      	  else {
      		  new CustomLogs().addLogEntry(context, "Upload-MethodElse");
      		uploadThreads.add(startChainedUploadThread(byteCount, byteCount/10, url, i, sourceByte, byteCountMethod/10));
      		plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
        	
        }
	  
	   // Stores the method just used as the new default for this network, except for the fixed
	   // endpoint; the next call adds uploadRound/3 on top of it again.
	   if((!url.toString().equalsIgnoreCase("http://upload-cdn.example/upload_cf.php"))) NetInfo.setCurrentNetworksDefaultUploadMethod(uploadMethod);   
	  }
	  else
	  {
		   if(url.toString().equalsIgnoreCase("http://upload-cdn.example/upload_cf.php"))uploadMethod=(uploadRound/3)+1; // the CDN endpoint rotates starting at method 1
		  // Without TrafficStats only the two stream methods are offered, because their counts
		  // come from registered streams; for the fixed endpoint rounds 0–2 give 1 and rounds 3–5
		  // give 2, which wraps to 0.
		  uploadMethod = uploadMethod%2;	  
        for (int i=0; i<rangeRequestCount; i++)
        {   
      	  if(uploadMethod==0){
      		  new CustomLogs().addLogEntry(context, "Upload-Method2-0");
      		 // Both stream methods register their streams, which getUploadedBytes needs when
      		 // TrafficStats counting is off.
      		 uploadThreads.add(startStreamUploadThread(byteCount, url, i));
      		 plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
      	  else if(uploadMethod==1){
      		  new CustomLogs().addLogEntry(context, "Upload-Method2-1");
      		uploadThreads.add(startChainedStreamUploadThread(byteCount, byteCount/10, url, i));
      		plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
      	  else {
      		  new CustomLogs().addLogEntry(context, "Upload-Method2-else");
      		uploadThreads.add(startChainedStreamUploadThread(byteCount, byteCount/10, url, i));
      		plannedUploadBytes = plannedUploadBytes+byteCount;
      	  }
        	
        }	  
        if((!url.toString().equalsIgnoreCase("http://upload-cdn.example/upload_cf.php"))) NetInfo.setCurrentNetworksDefaultUploadMethod(uploadMethod);
	  }
  }
  
  
  // returns the bytes uploaded so far: from TrafficStats if enabled, otherwise by moving the
  // registered streams into the list and summing their written counters
  public Long getUploadedBytes(){
	  long iUploadedBytes = 0L;
	  // TrafficStats counts every byte sent by that UID, not only these uploads, from the baseline
	  // taken at start.
	  if(useTrafficStats)iUploadedBytes = TrafficStats.getUidTxBytes(uid) - startTxBytes; 
	  else
	    {
		   // Streams are moved here, on the calling thread, so the worker threads only ever touch
		   // the concurrent queue.
		   if (pendingStreams.peek() != null) {
				while (pendingStreams.peek() != null) {
					openStreams.add(pendingStreams.poll());
				}

			}
		   
		   try
	    {

	      DataOutputStream temp;
	      Field field;

	      // Reads DataOutputStream's protected int field "written" by reflection; it holds the
	      // bytes written through that wrapper and is not reset by close.
	      field = DataOutputStream.class.getDeclaredField("written");
	      field.setAccessible(true);
	      for (Iterator<DataOutputStream> iter = openStreams.iterator(); iter
	        .hasNext();)
	      {
	        temp = iter.next();

	          // If reading one stream fails, the catch blocks below end the loop and the partial
	          // sum gathered so far is returned.
	          iUploadedBytes += field.getInt(temp);

	      }

	    }
	    catch (NoSuchFieldException ex)
	    {

	      ex.printStackTrace();
	      new CustomLogs().addLogEntry(context, "Upload-Error " + ex);
	    }
	    catch (IllegalAccessException ex)
	    {

	      ex.printStackTrace();
	      new CustomLogs().addLogEntry(context, "Upload-Error " + ex);
                         
	    }
	    catch (IllegalArgumentException ex)
	    {
          // Unlike the other catches, this one prints the stack trace but adds no log entry.
          ex.printStackTrace();	 
	    }
	    catch (Exception ex)
	    {

	      ex.printStackTrace();
	      new CustomLogs().addLogEntry(context, "Upload-Error " + ex);
	    }     
      		  
	  }
	  return iUploadedBytes;
	  
  }
  
  // check if all upload threads are still running. If one of them is not running, it returns false
  public Boolean allUploadThreadsAlive(){
    // The size is read once, so threads appended afterwards by chained uploads are not checked; if
    // the list shrinks meanwhile, get throws and the catch returns false.
    int iCount = uploadThreads.size();
    try
    {   
    for (int i=0; i<iCount; i++)
    {
      // In a chain the first link ends while its successor still runs, so this turns false once
      // any single link finishes.
      if (uploadThreads.get(i) == null  || uploadThreads.get(i).isAlive() == false) return false;
    }     	
    }
    catch (Exception ex) {return false;};
    
    return true;
  	  
  }
  
  // check if at least one upload thread is still running
  public Boolean oneUploadThreadsAlive(){
    // Same single read of the size as above, but with no catch around the loop.
    int iCount = uploadThreads.size();
    for (int i=0; i<iCount; i++)
    {
      if (uploadThreads != null  && uploadThreads.get(i) != null && uploadThreads.get(i).isAlive() == true) return true;
    }     	
    return false;
  }
  
  public void stopUpload(){
	  // Only sets the flag; threads are not interrupted or joined, and those inside a blocking
	  // write or request finish that call first.
	  stopRequested=true;
  }
  
  public String getUploadErrorMessage()
	{
		return uploadErrorMessage;
	}  
  public String getUploadErrorMessagePrivate()
	{
		return uploadErrorMessagePrivate;
	}
  
  
  /**
   * Adding to the concurrent queue lets worker threads publish a stream without touching the
   * ArrayList that getUploadedBytes iterates.
   */
  private void registerStream(DataOutputStream dataOutputStream) {
	  pendingStreams.add(dataOutputStream);		
	}

  /**
   * POSTs zero-filled buffers over an HttpURLConnection until byteCount bytes have been counted,
   * resizing each buffer so one write takes about 50 ms.
   */
  private Thread startStreamUploadThread(final int byteCount, final URL url, final int i){
    // upload the data in a seperate thread, so it doesn't disrupt the UI
    Thread temp = new Thread(new Runnable(){
      @Override
      public void run() {
    	  DataOutputStream output = null;
    	  try
    	  {   		  
    		  //create new connection
    		  HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		    	urlConnection.setDoOutput(true);
		    	urlConnection.setRequestMethod("POST");
		    	urlConnection.setUseCaches(false);
		    	urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		    	urlConnection.setRequestProperty("Content-Length",""+byteCount);
		    	
		    	int chunk = 1024;
		    	// Chunked streaming sends the body as it is written instead of buffering all of it
		    	// before sending.
		    	urlConnection.setChunkedStreamingMode(chunk);		    	 	
		    	
		    	try{
		    		 output = new DataOutputStream(urlConnection.getOutputStream()); // if this fails due to out of memory error, it will try again and limit the chunk size to 256 bytes
		    	}
		    	catch (OutOfMemoryError e) { e.printStackTrace(); urlConnection.setChunkedStreamingMode(256); output = new DataOutputStream(urlConnection.getOutputStream()); }
		    	
		    	 
	    	 // Registered before the first write so the written counter is visible from the start
	    	 // of the transfer.
	    	 registerStream(output);
		    	
		     
		      
		    	 // write the output 
		    	int totalWritten = 0;
		    	long startTime = System.nanoTime();;
		    	byte[] sourceBytes = new byte[chunk];
		    	// totalWritten grows by the whole chunk each time, so the last write can overshoot
		    	// byteCount by up to one chunk.
		    	while (totalWritten < byteCount && stopRequested != true)
		    	{      		
		    		output.write(sourceBytes);
		    		totalWritten = totalWritten + chunk;
		    		
		    		/*
		    		 * adjust the chunk size, so this will continue for around 1/20th of a second:
		    		 * - first time, it starts with a chunk size of 1024 bytes.
		    		 * - the it calculates the time it took to send the 1024 bytes.
		    		 * - based on the amount of time it actually took to write 1024 bytes, the chunk size is scaled, 
		    		 *   so it attempts to stay within 1/20th of a second for sending a chunk
		    		 */
		    		long endTime = System.nanoTime();
		    		long timePassed = endTime - startTime;
		    		if(timePassed==0)timePassed=1;
		    		// 1000L*50000 ns is 50 ms, so the next chunk is the current one scaled to that
		    		// target. Example: 1024 bytes taking 10,000,000 ns gives
		    		// 50,000,000*1024/10,000,000 = 5120 bytes.
		    		long chunkNow = 1000L*50000*chunk/timePassed;
		    		// Clamps the chunk to between 1 KiB and 512 KiB.
		    		if (chunkNow > 1024 * 512) {chunkNow = 1024 * 512;}
		    		else {if (chunkNow < 1024) {chunkNow = 1024;} }
		    		// A new buffer is allocated only when the size changes.
		    		if(chunkNow!=chunk){ chunk = (int)chunkNow; sourceBytes = new byte[chunk]; }
		    		
		    	    // Timing restarts after any reallocation, so allocation time is not counted in
		    	    // the next measurement.
		    	    startTime = System.nanoTime();
		    	    
           	
		    		
		    	}
   		      
    		
    	  }
    	  catch (Exception ex) 
    	  {	
    	    ex.printStackTrace();
    	    Log.e("Upload", ex+"");
    	     
    	    new CustomLogs().addLogEntry(context, "Upload-Error " + ex);
    	    
            if(reportConnectionErrors){
              if(uploadErrorMessage.equalsIgnoreCase("")){
                  uploadErrorMessagePrivate = "Exception " + ex.toString();
                  uploadErrorMessage= "Connection was interupted";
              }            
             }  
    		 
    	  }
             finally
                  {
                     // Closing ends the chunked body; an IOException on close is ignored so it
                     // cannot overwrite the first recorded error.
                     if (output != null)
                     {
        				try {
        					output.close();
        				} catch (IOException e) {
        				}
                    }
                 }    	  
      }
    });
      temp.start();
      return temp;
    }

  /**
   * Writes sourceByte byteCountMethod times over a chunked HttpURLConnection, so the body size is
   * sourceByte.length * byteCountMethod, while byteCount is used only in the Content-Length
   * header.
   */
  private Thread startMultipartUploadThread(final int byteCount, final URL url, final int i, final byte[] sourceByte, final int byteCountMethod){
	    // upload the data in a seperate thread, so it doesn't disrupt the UI
	    Thread temp = new Thread(new Runnable(){
	      @Override
	      public void run() {
	    	  DataOutputStream output = null;
	    	  try
	    	  {         		  
	    		  
	    		  HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			    	
			    	urlConnection.setDoOutput(true);
			    	urlConnection.setRequestMethod("POST");
			    	urlConnection.setUseCaches(false);
			    	urlConnection.setRequestProperty("Content-Type","multipart/form-data");
			    	urlConnection.setRequestProperty("Content-Length",""+byteCount);
			    	int chunk = 1024;
			    	urlConnection.setChunkedStreamingMode(chunk);
			    	
			    	output = new DataOutputStream(urlConnection.getOutputStream());
			    	// Added straight to openStreams from this worker thread rather than through
			    	// registerStream.
			    	openStreams.add(output);
				    
		    		// write the source bytes byteCountMethod times
		    		int writeCount = 0;
		    		// Stops early when stopRequested is set; the finally block still closes the
		    		// stream.
		    		while (writeCount < byteCountMethod && stopRequested != true){
		    		output.write(sourceByte);
		    		writeCount++;
		    		
		    	}
	       		      
	    	  }
	    	  catch (Exception ex) 
	    	  {	
	    	    ex.printStackTrace(); 
	    	    new CustomLogs().addLogEntry(context, "Upload-Error " + ex);
	    	    if(reportConnectionErrors){
                  if(uploadErrorMessage.equalsIgnoreCase("")){
                      uploadErrorMessagePrivate = "Exception " + ex.toString();
                      uploadErrorMessage= "Connection was interupted";
                  }            
                 }    	    
	    	  }
	       	 finally
                  {
                     if (output != null)
                     {
        				try {
        					output.close();
        				} catch (IOException e) {
        				}
                    }
                 }	    	  
	      }
	    });
	      temp.start();
	      return temp;
	    }
  
  
  /**
   * Sends the same repeated sourceByte body through the Apache HttpClient, where the entity's
   * writeTo produces the data while execute runs.
   */
  private Thread startEntityUploadThread(final int byteCount, final URL url, final int i, final byte[] sourceByte, final int byteCountMethod){
	    // upload the data in a seperate thread, so it doesn't disrupt the UI
	    Thread temp = new Thread(new Runnable(){
	      @Override
	      public void run() {
	    	  
	    	  @SuppressWarnings("deprecation")

				AbstractHttpEntity entity = new AbstractHttpEntity()
				{

					@Override
					public long getContentLength()
					{

						// The length the client reports for this entity is byteCount, whatever
						// writeTo actually sends.
						return byteCount;
					}

					@Override
					public InputStream getContent() throws IOException
					{

						// The body is only ever produced by writeTo; reading it as an InputStream
						// is not supported.
						throw new UnsupportedOperationException();						
					}

					@Override
					public void writeTo(OutputStream outstream)
					  throws IOException
					{
						final int chunk=byteCount/byteCountMethod;
						int iBytesWritten = 0;

						// write the source bytes byteCountMethod times
						while (iBytesWritten < byteCountMethod && stopRequested != true)
						{
							outstream.write(sourceByte);
							iBytesWritten++;
						}

					}

					@Override
					public boolean isRepeatable()
					{
						// Non-repeatable means the client cannot resend this body if the request
						// has to be retried.
						return false;
					}

					@Override
					public boolean isStreaming()
					{
						return false;
					}
				};

				HttpPost httppost = null;
				try{
				    // toURI throws for URLs that are not valid URIs; httppost then stays null and
				    // the else branch below records "Can't establish a connection".
				    httppost = new HttpPost(url.toURI());
				}
				catch(java.net.URISyntaxException ex){ex.printStackTrace(); new CustomLogs().addLogEntry(context, "Upload-Error " + ex);}
			
				// httppost is null if the URL could not be converted
				if (httppost != null){
			    // fill the POST message body
				httppost.setEntity(entity);
				
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, new HttpHost(ConnRouteParams.NO_HOST));  // no proxy for the upload
			    try
                {
                  

		    		// Blocks until the server answers; the response is not read, and the thread
		    		// ends right after.
		    		httpClient.execute(httppost);
                  
                }
                  catch (ClientProtocolException e) {
                  e.printStackTrace();
                  new CustomLogs().addLogEntry(context, "Upload-Error " + e);
                  if(reportConnectionErrors){
                    if(uploadErrorMessage.equalsIgnoreCase("")){
                      uploadErrorMessagePrivate = "Exception4 " + e.toString();
                      uploadErrorMessage = "Connection was interupted";
                    }
                   }
                  
                 
                  
                }
                catch (IOException e) {
                  e.printStackTrace();
                  new CustomLogs().addLogEntry(context, "Upload-Error " + e);
                  if(reportConnectionErrors){
                    if(uploadErrorMessage.equalsIgnoreCase("")){
                    uploadErrorMessagePrivate = "Exception5 " + e.toString();
                    uploadErrorMessage= "Connection was interupted";
                    }
                   }
                 
                  
                }
			} else {
				
			      if(reportConnectionErrors){
			          if(uploadErrorMessage.equalsIgnoreCase("")){
			              uploadErrorMessagePrivate = "Can't establish a connection";
			              uploadErrorMessage = "Can't establish a connection";
                    }
				  }
			}
	      }
	    });
	      temp.start();
	      return temp;
	    }
  
  
  /**
   * Alternative starter that increments uploadRound before choosing, so with TrafficStats the
   * first five rounds use the chained stream upload and later rounds the chained entity upload;
   * uploadRound is shared with backgroundUpload, so calls to either advance the switch.
   */
  public void backgroundUpload2(final int byteCount, final URL url, final int rangeRequestCount, final byte[] sourceByte, final int byteCountMethod, Boolean useTrafficStats2, Context context) {
	    uploadThreads.clear();
	    plannedUploadBytes = 0;
	    stopRequested = false;
	    uploadErrorMessage="";
	    uploadErrorMessagePrivate="";
	    openStreams.clear();
	    
        requestCount=rangeRequestCount;
        useTrafficStats=useTrafficStats2;


        uploadRound++;
  // This method does not assign the context field, so worker logging uses whatever an earlier
  // backgroundUpload call stored there.
  if(useTrafficStats2)
  {
   
	   SharedPreferences pref = context.getSharedPreferences("TorvoDorApplicationInfos", Context.MODE_PRIVATE);
       uid = pref.getInt("UID", 0);
	   startTxBytes = TrafficStats.getUidTxBytes(uid);
	   
       for (int i=0; i<rangeRequestCount; i++)
       {   
		   	if(uploadRound<6){
		    	  uploadThreads.add(startChainedUploadThread(byteCount, byteCount/10, url, i, sourceByte, byteCountMethod/10));
		    	  plannedUploadBytes = plannedUploadBytes+byteCount;   	
		    }
		    else{
		    	  uploadThreads.add(startChainedEntityUploadThread(byteCount, byteCount/10, url, i, sourceByte, byteCountMethod/10));
		    	  plannedUploadBytes = plannedUploadBytes+byteCount;
		    
		    }
       	
       }
	   
	  
  }
  else
  {
	   for (int i=0; i<rangeRequestCount; i++)
	    {
	      // Without TrafficStats every thread is a chained stream upload, which registers its
	      // streams so they can be counted.
	      uploadThreads.add(startChainedStreamUploadThread(byteCount, byteCount/10, url, i));
	      plannedUploadBytes = plannedUploadBytes+byteCount;
	    }

  }

}
  
  
  
  
  /**
   * One link of a chain: iExtraBytes is the remaining budget, byteCount this link's share, and
   * sourceByte is written byteCountMethod times.
   */
  private Thread startChainedUploadThread(final int iExtraBytes, final int byteCount, final URL url, final int i, final byte[] sourceByte, final int byteCountMethod){
    // upload the data in a seperate thread, so it doesn't disrupt the UI
    Thread temp = new Thread(new Runnable(){
      @Override
      public void run() {
    	  DataOutputStream output = null;
    	  try
    	  {         		  
    		  
    		  HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

		      urlConnection.setDoOutput(true);
		      urlConnection.setRequestMethod("POST");
		    	
		    	urlConnection.setUseCaches(false);
		    	urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		    	urlConnection.setRequestProperty("Content-Length",""+byteCount/100);
		    	int chunk = 1024;
		    	urlConnection.setChunkedStreamingMode(chunk);		    	 
		    	
		    	 output = new DataOutputStream(urlConnection.getOutputStream());	
		    	 openStreams.add(output);
				   
		      
		      
		    		int writeCount = 0;
		    		
		    		// Each link ends after byteCountMethod writes or on stop; a link stopped
		    		// before 80% starts no successor.
		    		while (writeCount < byteCountMethod && stopRequested != true){
		    		output.write(sourceByte);
		    		writeCount++;
		    		// past 80% of the writes, chain another upload for the remaining extra bytes
		    		if (writeCount * 100 / byteCountMethod > 80 && (writeCount - 1) * 100 / byteCountMethod <= 80 && iExtraBytes > 0) {
		    			// The successor starts while this link is still writing, so links overlap
		    			// briefly and the traffic stays continuous; it is added to the shared
		    			// synchronized list from this worker thread.
		    			uploadThreads.add(startChainedUploadThread(iExtraBytes - byteCount, byteCount, url, i+1, sourceByte, byteCountMethod));
		    		}
		  		      
		    	}
          
             }
    	  catch (Exception ex) 
    	  {	
    		 ex.printStackTrace();
    		 new CustomLogs().addLogEntry(context, "Upload-Error " + ex);
				if(reportConnectionErrors){
					if(uploadErrorMessage.equalsIgnoreCase("")){
						uploadErrorMessagePrivate = "Exception " + ex.toString();
						uploadErrorMessage= "Connection was interupted";
					}            
			}
    		 
    	  }
          finally
               {
                  if (output != null)
                  {
     				try {
     					output.close();
     				} catch (IOException e) {
     				}
                 }
              }	      
      }
    });
      temp.start();
      return temp;
    }
  
  /**
   * Chained link for the HttpClient path: the same budget and 80% rule as above, applied inside
   * the entity's writeTo while execute runs.
   */
  private Thread startChainedEntityUploadThread(final int iExtraBytes, final int byteCount, final URL url, final int i, final byte[] sourceByte, final int byteCountMethod){
	    // upload the data in a seperate thread, so it doesn't disrupt the UI
	    Thread temp = new Thread(new Runnable(){
	      @Override
	      public void run() {
	    	  
	    	  @SuppressWarnings("deprecation")
				AbstractHttpEntity entity = new AbstractHttpEntity()
				{

					@Override
					public long getContentLength()
					{

						return byteCount;
					}

					@Override
					public InputStream getContent() throws IOException
					{

						throw new UnsupportedOperationException();						
					}

					@Override
					public void writeTo(OutputStream outstream)
					  throws IOException
					{
						final int chunk=byteCount/byteCountMethod;
						int iBytesWritten = 0;
						
						// Counts writes of sourceByte, not bytes, despite the variable name; the
						// loop ends after byteCountMethod writes or on stop.
						while (iBytesWritten < byteCountMethod && stopRequested != true)
						{
							outstream.write(sourceByte);
							
			    		    iBytesWritten++;
			    		    // past 80% of the writes, chain another upload for the remaining extra bytes
			    		    if (iBytesWritten * 100 / byteCountMethod > 80 && (iBytesWritten - 1) * 100 / byteCountMethod <= 80 && iExtraBytes > 0) {
			    				// A failure starting or recording the successor is swallowed, so
			    				// the current link keeps writing and the chain ends here.
			    				try{ uploadThreads.add(startChainedEntityUploadThread(iExtraBytes - byteCount, byteCount, url, i+1, sourceByte, byteCountMethod));}
			    				catch(Exception ex){}
			    		    }
						}
	
					}

					@Override
					public boolean isRepeatable()
					{
						return false;
					}

					@Override
					public boolean isStreaming()
					{
						return false;
					}
				};

				HttpPost httppost = null;
				try{
				    httppost = new HttpPost(url.toURI());
				}
				catch(java.net.URISyntaxException ex){ex.printStackTrace(); new CustomLogs().addLogEntry(context, "Upload-Error " + ex);}
	
				// httppost is null if the URL could not be converted
				if (httppost != null){
			    // fill the POST message body
				httppost.setEntity(entity);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, new HttpHost(ConnRouteParams.NO_HOST));  // no proxy for the upload
			    try
                {

                    httpClient.execute(httppost);
                }
                  catch (ClientProtocolException e) {
                  // Unlike the IOException case, this path logs the error without printing the
                  // stack trace.
                  new CustomLogs().addLogEntry(context, "Upload-Error " + e);
                  if(reportConnectionErrors){
                    if(uploadErrorMessage.equalsIgnoreCase("")){
                      uploadErrorMessagePrivate = "Exception4 " + e.toString();
                      uploadErrorMessage = "Connection was interupted";
                    }
                   }

                }
                catch (IOException e) {
                  e.printStackTrace();
                  new CustomLogs().addLogEntry(context, "Upload-Error " + e);
                  if(reportConnectionErrors){
                    if(uploadErrorMessage.equalsIgnoreCase("")){
                    uploadErrorMessagePrivate = "Exception5 " + e.toString();
                    uploadErrorMessage= "Connection was interupted";
                    }
                   }

                }
			}
			else { if(reportConnectionErrors){
	      			  if(uploadErrorMessage.equalsIgnoreCase("")){
	      			  uploadErrorMessagePrivate = "Can't establish a connection"; 
	      			  uploadErrorMessage="Can't establish a connection";
	      			  }
	                }
			}
	      }
	    });
	      temp.start();
	      return temp;
	    }
  
  
  
/**
 * Chained link that combines the adaptive 50 ms buffers of the plain stream upload with the
 * budget-driven chaining of the other chained methods.
 */
private Thread startChainedStreamUploadThread( final int iExtraBytes, final int byteCount, final URL url, final int i){
    // upload the data in a seperate thread, so it doesn't disrupt the UI
    Thread temp = new Thread(new Runnable(){
      @Override
      public void run() {
    	  DataOutputStream output = null;
    	  try
    	  {         		  
    		  
    		  HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

		      urlConnection.setDoOutput(true);
		      urlConnection.setRequestMethod("POST");
		    	
		    	urlConnection.setUseCaches(false);
		    	urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		    	urlConnection.setRequestProperty("Content-Length",""+byteCount);
		    	int chunk = 1024;
		    	urlConnection.setChunkedStreamingMode(chunk);		    	 
		    	
		    	 output = new DataOutputStream(urlConnection.getOutputStream());
		    	 registerStream(output);
				    
		    		int totalWritten = 0;
			    	long startTime = System.nanoTime();
			    	
			    	byte[] sourceBytes = new byte[chunk];
			    	// Here byteCount is a byte target, so the link ends once about byteCount bytes
			    	// have been counted, overshooting by up to one chunk.
			    	while (totalWritten < byteCount && stopRequested != true)
			    	{      		
			    		output.write(sourceBytes);
			    		totalWritten = totalWritten + chunk;
			    		
		    		    // past 80% of the bytes, chain another upload for the remaining extra bytes
		    		    if (totalWritten * 100 / byteCount > 80 && (totalWritten - chunk) * 100 / byteCount <= 80 && iExtraBytes > 0) {
		    			uploadThreads.add(startChainedStreamUploadThread(iExtraBytes - byteCount, byteCount, url, i+1));
		    		    }
			    		
			    		/*
			    		 * adjust the chunk size, so this will continue for around 1/20th of a second:
			    		 * - first time, it starts with a chunk size of 1024 bytes.
			    		 * - the it calculates the time it took to send the 1024 bytes.
			    		 * - based on the amount of time it actually took to write 1024 bytes, the chunk size is scaled, 
			    		 *   so it attempts to stay within 1/20th of a second for sending a chunk
			    		 */
			    		long endTime = System.nanoTime();
			    		long timePassed = endTime - startTime;
			    		if(timePassed==0)timePassed=1;
			    		// Same 50 ms scaling and 1 KiB to 512 KiB clamp as in the plain stream
			    		// upload.
			    		long chunkNow = 1000L*50000*chunk/timePassed;
			    		if (chunkNow > 1024 * 512) {chunkNow = 1024 * 512;}
			    		else {if (chunkNow < 1024) {chunkNow = 1024;} }
			    		if(chunkNow!=chunk){ chunk = (int)chunkNow; sourceBytes = new byte[chunk]; }
			    	    startTime = System.nanoTime();
			    		
			    		
			    	}
            
             }
    	  catch (Exception ex) 
    	  {	
    		 ex.printStackTrace();
    		 new CustomLogs().addLogEntry(context, "Upload-Error " + ex);
				if(reportConnectionErrors){
					if(uploadErrorMessage.equalsIgnoreCase("")){
						uploadErrorMessagePrivate = "Exception " + ex.toString();
						uploadErrorMessage= "Connection was interupted";
					}            
			}
    		 
    	  }
          finally
               {
                  if (output != null)
                  {
     				try {
     					output.close();
     				} catch (IOException e) {
     				}
                 }
              }	      
      }
    });
      // Any Exception from start is ignored and the thread is returned anyway; a thread that never
      // started reports isAlive false to the alive checks.
      try{temp.start();}catch(Exception ex){}
      return temp;
    }
 
  
  

  
  
	
}
