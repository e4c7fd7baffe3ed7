/*
 * Fetches XML and image files over HTTP GET, keeps local copies, and hands callers either an
 * InputStream or a downscaled Bitmap. XML lists go to app-internal storage; images and description
 * XML go under the app's external files folder. The get* methods check connectivity and storage
 * state, try the stored copy first for images and descriptions, and on a miss download, write the
 * file through a write* helper, then reopen it so callers read from disk. Both write helpers close
 * the stream they are given; any stream returned to a caller is the caller's to close. The only
 * shared state is the static fields.
 */
package com.k3s.aap.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.k3s.aap.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHelper {

	/**
	 * Separator used to build every external-storage path in this class. It is public and
	 * non-final, so changing it changes all of those paths.
	 */
	public static String pathSeparator = "/";
	private static String file_too_big_skipped = "Image too big to download. Skipped";
	/**
	 * Message of the single exception that downloadFilesXMLs throws for every failure; the real
	 * cause is only logged.
	 */
	private static String no_more_data = "No nore data available";
	/**
	 * Byte limit compared against the HTTP Content-Length. For example, a reported length of
	 * 200000 exceeds it, while a length of -1 (unknown) does not.
	 */
	private static int image_150_kb_size = 150000;

	public static final String TAG = NetworkHelper.class.getSimpleName();


	/**
	 * Returns true only for MEDIA_MOUNTED; a read-only mount or a removed card yields false.
	 */
	public static boolean isExternalCardAvailableAndWritable() {
		boolean externalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			externalStorageAvailable = true;
		}
		return externalStorageAvailable;
	}

	/**
	 * Checks gps status of device - Enabled/Disabled.
	 * @param act
	 * @return boolean - true( enabled ) / false ( disabled )
	 */
	public static boolean isGpsEnabled( Context act ) {
		LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		// Throws if the service lookup returns null; nothing here catches it.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	/**
	 * Checks location access of device - Enabled/Disabled.
	 * @param act
	 * @return boolean - true( enabled ) / false ( disabled )
	 */
	public static boolean isLocationAccessEnabled( Context act ) {
		LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the network provider, so it can be true while GPS is off.
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Checks network connectivity of device - Connected/Disconnected.
	 * @param act
	 * @return boolean - true( connected ) / false ( disconnected )
	 */
	public static boolean isInternetAvailable( Context act ) {
		// Any failure, including a missing service, is logged and reported as false rather than
		// thrown.
		boolean isInternetConnected = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) act.getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// A null NetworkInfo means no active network, so the short-circuit yields false.
			isInternetConnected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
		}
		catch( Exception ex ) {
			Log.e( "NetworkHelper_isInternetAvailable , problem occured : " , ""+ex.getMessage() );
		}
		return isInternetConnected;
	}

	/**
	 * Opens a GET connection to the given url and returns its input stream.
	 * @param xmlFileName
	 * @return inputStream.
	 * @throws Exception 
	 */
	public static InputStream downloadFilesXMLs( String xmlFileName ) throws Exception {
		try {
			Log.i ( "NetworkHelper_downloadFilesXMLs : " ,"getting file for : " + xmlFileName );
			URL url = new URL( xmlFileName);			
			HttpURLConnection conn = ( HttpURLConnection ) url.openConnection();

			conn.setReadTimeout( 10000 /* milliseconds */ );
			conn.setConnectTimeout( 15000 /* milliseconds */ );
			conn.setRequestMethod( "GET");
			// Starts the Query
			conn.setDoInput( true );
			conn.connect();
			InputStream stream = conn.getInputStream();
			return stream;
		}
		catch ( Exception e ) {
			Log.e( "NetworkHelper_downloadFilesXMLs , problem occured : " , ""+e.getMessage() );
			throw new Exception( no_more_data );
		}

	}

	/**
	 * Returns null instead of throwing on every failure, including the size rejection, so callers
	 * must test for null.
	 */
	public static InputStream downloadFilesImages( String fullImgUrl, int imageType, String imageDimension ) throws Exception {
		InputStream stream = null;
		try {
			Log.i ( "NetworkHelper_downloadFilesImages : " ,"getting file for : " + fullImgUrl );
			URL url = new URL( fullImgUrl);			
			HttpURLConnection conn = ( HttpURLConnection ) url.openConnection();

			conn.setReadTimeout( 10000 /* milliseconds */ );
			conn.setConnectTimeout( 15000 /* milliseconds */ );
			conn.setRequestMethod( "GET");

			conn.setDoInput( true );
			conn.connect();

			// getContentLength reports -1 when the header is missing, which always passes the size
			// check.
			int imageSize = conn.getContentLength();
			if ( imageSize > image_150_kb_size ) {
				// check for facebook images
				if ( imageType == R.string.facebook || imageType == R.string.state_facebook || imageType == R.string.facebook_ak ) {
					//Try for smaller size image  - _q
					String newUrl = fullImgUrl.replace( "_n." , "_q.");
					Log.i ( "NetworkHelper_downloadFilesImages : " ,"retrying file for : " + newUrl);
					URL url1 = new URL( newUrl);			
					conn = ( HttpURLConnection ) url1.openConnection();

					conn.setReadTimeout( 10000 /* milliseconds */ );
					conn.setConnectTimeout( 15000 /* milliseconds */ );
					conn.setRequestMethod( "GET");

					conn.setDoInput( true );
					conn.connect();
				}
				else {
					// Caught just below and turned into a null return, so callers see only the log
					// entry.
					throw new Exception( file_too_big_skipped );
				}
			}
			stream = conn.getInputStream();
		}
		catch ( Exception e ) {
			Log.e( "NetworkHelper_downloadFilesImages , problem occured : " , ""+e.getMessage() );
		}
		return stream;

	}



	/**
	 * Any dimension other than the two names leaves width and height at 0 before the decode call.
	 * A null dimension throws NullPointerException from equals.
	 */
	public static Bitmap downScaleImageAndResize( String filePath, String imageDimension ) {
		int width = 0;
		int height = 0;
		if ( imageDimension.equals( "THUMBNAIL" ) ) {
			width = ImageHelper.THUMNAIL_IMAGE_WIDTH;
			height = ImageHelper.THUMNAIL_IMAGE_HEIGHT;
		}
		else if ( imageDimension.equals( "FULL_IMAGE" ) ) {
			width = ImageHelper.FULL_IMAGE_WIDTH;
			height = ImageHelper.FULL_IMAGE_HEIGHT;
		}
		Bitmap newBitmap = ImageHelper.decodeSampledBitmapFromFile(filePath, width, height);
		return newBitmap;
	}


	/**
	 * With "ONLINE" it first downloads the revision file and overwrites the internal copy; any
	 * other location reads only the existing copy. Returns the text after the first '=' on the
	 * last line starting with NATIONAL, or "" when no line matches.
	 */
	public static String readVersionHistoryFileFromInternalStorage4National( Context act, String location ) throws Exception {
		String fileName = act.getString( R.string.REVISION_HISTORY_FILE_NAME  );
		try {
			String strLine = "";
			if ( "ONLINE".equals( location ) ) {
				String baseURL = act.getString( R.string.BASE_URL );
				String xmlFolder = act.getString( R.string.XML_FOLDERNAME );
				String urlString = baseURL + "/" + xmlFolder+ "/"+fileName;
				InputStream instream = downloadFilesXMLs(urlString);
				// The download must finish before the file is opened below, so an online call
				// always reads the fresh copy.
				writeFileToInternalStorage(act, fileName, instream);
			}

			File myDir = act.getFilesDir();
			String finalFileName = myDir + "/" + fileName;
			FileInputStream fstream = new FileInputStream(finalFileName);

			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = br.readLine()) != null)   {
				// Print the content on the console
				if ( line.startsWith("NATIONAL") ) {
					// For NATIONAL=12 this yields "12". A line without '=' gives indexOf -1, so
					// substring(0) returns the whole line.
					strLine = line.substring( line.indexOf( "=") +1);
					System.out.println("strLine : "+strLine);
				}
			}
			//Close the input stream
			br.close();
			in.close();
			return strLine;
		}
		catch( Exception ex ) {
			Log.e( "NetworkHelper_readVersionHistoryFileFromInternalStorage , problem occured : " , ""+ex.getMessage() );
			// Only the message is kept, so the original exception type and stack trace are lost to
			// callers.
			throw new Exception( ex.getMessage() ) ;
		}

	}

	/**
	 * Works like the national reader but matches lines starting with "STATE_" plus stateId.
	 */
	public static String readVersionHistoryFileFromInternalStorage4State( Context act, String location, String stateId ) throws Exception {
		String fileName = act.getString( R.string.REVISION_HISTORY_FILE_NAME  );
		try {
			String strLine = "";
			if ( "ONLINE".equals( location ) ) {
				String baseURL = act.getString( R.string.BASE_URL );
				String xmlFolder = act.getString( R.string.XML_FOLDERNAME );
				String urlString = baseURL + "/" + xmlFolder+ "/"+fileName;
				InputStream instream = downloadFilesXMLs(urlString);
				writeFileToInternalStorage(act, fileName, instream);
			}
			File myDir = act.getFilesDir();
			String finalFileName = myDir + "/" + fileName;
			FileInputStream fstream = new FileInputStream(finalFileName);

			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);

			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = br.readLine()) != null)   {
				// Print the content on the console
				if ( line.startsWith("STATE_"+stateId) ) {
					strLine = line.substring( line.indexOf( "=") +1);
					System.out.println("strLine : "+strLine);
				}
			}
			//Close the input stream
			br.close();
			in.close();
			return strLine;
		}
		catch( Exception ex ) {
			Log.e( "NetworkHelper_readVersionHistoryFileFromInternalStorage , problem occured : " , ""+ex.getMessage() );
			throw new Exception( ex.getMessage() ) ;
		}

	}


	/**
	 * Opens filesDir/xmlFileName as a buffered stream. A missing file raises
	 * FileNotFoundException, which is rethrown as a plain Exception carrying its message.
	 */
	public static InputStream readFileFromInternalStorage( Context act, String xmlFileName ) throws Exception {
		try {
			File myDir = act.getFilesDir();
			String finalFileName = myDir + "/" + xmlFileName;
			File file2read = new File( finalFileName );
			InputStream inputStream =new BufferedInputStream(new FileInputStream( file2read ));
			return inputStream;
		} catch (IOException e) {
			Log.e( "NetworkHelper_readFileFromInternalStorage , problem occured : " , ""+e.getMessage() );
			throw new Exception( e.getMessage() );
		}
	}

	/**
	 * Overwrites any existing file with the same name. Copies in 1 KB chunks until read returns
	 * -1. A failed copy removes the partial file. The input stream is closed here, also on failure.
	 */
	private static void writeFileToInternalStorage( Context act, String xmlFileName, InputStream inputStream ) throws Exception {
		OutputStream outputStream1 = null;
		try {
			File myDir = act.getFilesDir();
			String finalFileName = myDir + "/" + xmlFileName;
			File file2write = new File( finalFileName );
			outputStream1 = new FileOutputStream( file2write );

			byte[] buffer = new byte[1024];

			int length = inputStream.read(buffer);
			// The copy stops on any read result of 0 or less, not only at end of stream.
			while (length > 0) {
				outputStream1.write(buffer, 0, length);
				length = inputStream.read(buffer);
			}

			outputStream1.flush();
			outputStream1.close();

		} catch (IOException e) {
			Log.e( "NetworkHelper_writeFileToInternalStorage , problem occured : " , ""+e.getMessage() );
			if ( outputStream1 != null ) {
				outputStream1.close();
			}
			// Deletes the partial file so a later offline read cannot pick up truncated data.
			new File( act.getFilesDir() + "/" + xmlFileName ).delete();
			throw new Exception( e.getMessage() );
		} finally {
			inputStream.close();
		}
	}


	/**
	 * Callers use this as the cache-hit test: it throws IOException when the file is absent.
	 * Otherwise it returns the same path built as a string.
	 */
	public static String readExternalStorageCompleteFilePath( Context act, String folderName, String fileName) throws Exception {
		File storagePath = new File(act.getExternalFilesDir(null)+pathSeparator+folderName);
		File file2read = new File(storagePath, fileName);
		if ( !file2read.exists() ) {
			throw new IOException( "File doesn't exist" );
		}
		return act.getExternalFilesDir(null)+pathSeparator+folderName+pathSeparator+fileName;
	}

	/**
	 * Opens a stored file only if it is at most 160000 bytes.
	 */
	public static InputStream readFileFromExternalStorage( Context act, String folderName, String fileName) throws Exception {
		try {
			File storagePath = new File(act.getExternalFilesDir(null)+pathSeparator+folderName);
			File file2read = new File(storagePath, fileName);
			// File.length() returns 0 for a missing file, so a missing file passes this check and
			// then fails at FileInputStream with FileNotFoundException.
			long size = file2read.length();
			if ( size > 160000 ) {
				// This is a plain Exception, not an IOException, so it bypasses the catch below
				// and propagates with its own message.
				throw new Exception( "File too big. ignored" );
			}
			InputStream inputStream =new BufferedInputStream(new FileInputStream( file2read ));
			return inputStream;
		} catch (IOException e) {
			Log.e( "NetworkHelper_readFileFromExternalStorage , problem occured : " , ""+e.getMessage() );
			throw new Exception( e.getMessage() );
		}
	}


	/**
	 * Creates the folder if needed. Write errors are logged and swallowed, and the partial file is
	 * removed, so callers must confirm the file exists afterwards. The input stream is closed here.
	 */
	public static void writeFileToExternalStorage( Context act, String folderName, String fileName, InputStream inputStream ) throws Exception {

		File storagePath = new File(act.getExternalFilesDir(null)+pathSeparator+folderName);
		if (!storagePath.exists()) {
			// The mkdirs result is not checked; if the folder cannot be made, opening the file
			// below throws.
			storagePath.mkdirs();
		}
		OutputStream outputStream1 = null;
		try {
			File file2write = new File(storagePath, fileName);
			outputStream1 = new FileOutputStream( file2write );

			byte[] buffer = new byte[1024];

			int length = inputStream.read(buffer);
			while (length > 0) {
				outputStream1.write(buffer, 0, length);
				length = inputStream.read(buffer);
			}

			outputStream1.flush();
			outputStream1.close();

		} catch (IOException e) {
			Log.e( "NetworkHelper_writeFileToExternalStorage , problem occured : " , ""+e.getMessage() );
			if ( outputStream1 != null ) {
				outputStream1.close();
			}
			new File(storagePath, fileName).delete();
		} finally {
			inputStream.close();
		}


	}

	/**
	 * Returns Inputstream of InternalStorage or Server file based on Internet availability and Item's Pid
	 * @param act
	 * @param itemType
	 * @param partNo
	 * @return
	 * @throws Exception
	 */
	public static InputStream getXmlDataFile( Context act, int itemType, String partNo ) throws Exception {
		boolean isNetConnected = isInternetAvailable( act );
		InputStream instream;
		if ( isNetConnected ) {

			String aapBaseUrl =  Helper.getExternalUrl( act, R.string.BASE_URL);

			String fullUrl4Xml = Helper.generateFullUrl4XmlFile( act, itemType, aapBaseUrl, partNo );

			InputStream instream1 = downloadFilesXMLs( fullUrl4Xml );

			String xmlFileName = Helper.getXMLFileName( act, itemType, partNo );
			// The write closes instream1, so the data must be reopened from disk rather than read
			// from the network stream.
			writeFileToInternalStorage( act, xmlFileName, instream1 );

			instream = readFileFromInternalStorage( act, xmlFileName );

		}
		else {
			String xmlFileName = Helper.getXMLFileName( act, itemType, partNo );
			try {
				instream = readFileFromInternalStorage( act, xmlFileName );				
			}
			catch( Exception ex ) {
				Log.e( "NetworkHelper_getXmlDataFile , problem occured : " , ""+ex.getMessage() );
				throw new Exception( act.getResources().getString( R.string.INTERNET_CONNECTION_PROBLEM ) );
			}
		}
		return instream;
	}


	/**
	 * Returns the stored image when it passes the checks below, otherwise downloads it when
	 * online. Returns null when offline with no usable stored copy. The outer catch rethrows with
	 * only the message.
	 */
	public static Bitmap getImageFile( Context act, int imageType, String partNo, String imageName, String ImageDimension ) throws Exception {
		try {
			Bitmap myBitmap = null;
			boolean isNetConnected = isInternetAvailable( act );

			boolean isExternalStorageAvailable = isExternalCardAvailableAndWritable(); 

			String newImageName = Helper.generateImageFileName2Store(act, imageType, imageName);
			String imageFolderName = Helper.getExternalStorageFolderName(act, imageType);

			boolean isFileAvailableInExternalStorage = false;
			if ( isExternalStorageAvailable ) {
				try {
					// A null name passes this check and fails later when the path is built.
					if ( newImageName != null && newImageName.equals( "" ) ){
						throw new Exception( "No Image File" );
					}

					// rejects cached files that are too big
					readFileFromExternalStorage( act, imageFolderName, newImageName ).close();
					String fullPath = readExternalStorageCompleteFilePath( act, imageFolderName, newImageName );
					myBitmap = downScaleImageAndResize( fullPath, ImageDimension );
					return myBitmap;
				}
				catch ( Exception ex ) {
					// Every cache failure, whether missing, oversized or a decode error, lands
					// here and falls through to the download branch.
					isFileAvailableInExternalStorage = false;
				}
			}

			if ( !isFileAvailableInExternalStorage && isNetConnected ) {

				String aapBaseUrl =  Helper.getExternalUrl( act, R.string.BASE_URL);

				String fullImageUrl = Helper.generateFullInternetUrl4ImageFile( act, imageType, aapBaseUrl, imageName, "" );

				// Type 0 matches none of the retry types, so an oversized image yields a null
				// stream instead of a smaller variant.
				InputStream imageFileStream = downloadFilesImages( fullImageUrl, 0, ImageDimension );
				if ( isExternalStorageAvailable && imageFileStream != null ) {
					// write to ExternalStorage
					writeFileToExternalStorage(act, imageFolderName, newImageName, imageFileStream);
					String fullPath = readExternalStorageCompleteFilePath( act, imageFolderName, newImageName );
					myBitmap = downScaleImageAndResize( fullPath, ImageDimension );
				}
				else {					
					// This branch runs with no external storage or with a null download. It looks
					// up the stored path, which throws IOException when nothing was stored, and
					// that exception reaches the outer catch.
					String fullPath = readExternalStorageCompleteFilePath( act, imageFolderName, newImageName );
					myBitmap = downScaleImageAndResize( fullPath, ImageDimension );
				}
			}
			return myBitmap;
		}
		catch ( Exception ex ) {
			throw new Exception( ex.getMessage() );
		}
	}


	/**
	 * The file name and folder come from the fixed news_aap_desc type and keyNo. A stored copy is
	 * returned first; any failure to open it, such as a missing file or one over 160000 bytes,
	 * falls through to a download.
	 */
	public static InputStream getXmlDescDataFile( Context act, int itemType1, String keyNo, String partNo ) throws Exception {
		InputStream xmlFileStream;
		boolean isNetConnected = isInternetAvailable( act );
		boolean isExternalStorageAvailable = isExternalCardAvailableAndWritable();

		boolean isFileAvailableInExternalStorage = false;

		int itemType = R.string.news_aap_desc;
		if ( isExternalStorageAvailable ) {
			try {
				String newFileName2Read;
				String fileFolderName;
				newFileName2Read = Helper.generateXmlDescFileName2Store(act, itemType, keyNo );
				fileFolderName = Helper.getExternalStorageFolderName(act, itemType );

				xmlFileStream = readFileFromExternalStorage( act, fileFolderName, newFileName2Read );
				return xmlFileStream;
			}
			catch (Exception ex ) {
				// not cached, fall back to download
			}
		}

		// Only reachable after a cache miss or with no external storage, so the else branch means
		// offline with no usable stored copy.
		if ( !isFileAvailableInExternalStorage && isNetConnected ) {
			String aapBaseUrl =  Helper.getExternalUrl( act, R.string.BASE_URL);

			String fullUrl4XmlDesc = Helper.generateFullInternetUrl4XmlDescFile( act, itemType, aapBaseUrl, keyNo );

			xmlFileStream = downloadFilesXMLs( fullUrl4XmlDesc );

			String newFileName;
			String fileFolderName;
			newFileName = Helper.generateXmlDescFileName2Store(act, itemType, keyNo );
			fileFolderName = Helper.getExternalStorageFolderName(act, itemType );

			// Without external storage the raw network stream is returned unsaved, and the caller
			// must close it.
			if ( isExternalStorageAvailable ) {				
				writeFileToExternalStorage(act, fileFolderName, newFileName, xmlFileStream);
				// The write closes the network stream, so it is reopened from the stored copy. A
				// file over 160000 bytes fails the size check here, even though it was just saved.
				xmlFileStream = readFileFromExternalStorage( act, fileFolderName, newFileName );
			}

		}
		else {
			throw new Exception( act.getResources().getString( R.string.INTERNET_CONNECTION_PROBLEM ) );
		}
		return xmlFileStream;
	}

	/**
	 * "OFFLINE" reads the internal copy and throws if it is missing. "ONLINE" with a connection
	 * downloads, saves and reopens the file. "ONLINE" without a connection, or any other location,
	 * returns null.
	 */
	public static InputStream getSplashDialogXmlFile( Context act, int itemType, String partNo, String location ) throws Exception {
		boolean isNetConnected = isInternetAvailable( act );
		InputStream instream = null;
		if ( "OFFLINE".equals( location ) ) { 
			String splashXmlFileName = Helper.getXMLFileName( act, itemType, partNo );
			instream = readFileFromInternalStorage( act, splashXmlFileName );
		}
		else if ( "ONLINE".equals( location ) && isNetConnected ) {

			String aapBaseUrl =  Helper.getExternalUrl( act, R.string.BASE_URL);

			String fullUrl4Xml = Helper.generateFullUrl4XmlFile( act, itemType, aapBaseUrl, partNo );
			Log.i( "NetworkHelper_getSplashDialogXmlFile. " , "fullUrl4Xml : " + fullUrl4Xml );
			instream = downloadFilesXMLs( fullUrl4Xml );
			String splashXmlFileName = Helper.getXMLFileName( act, itemType, partNo );
			writeFileToInternalStorage( act, splashXmlFileName, instream );
			instream = readFileFromInternalStorage( act, splashXmlFileName );
		}

		return instream;
	}



	/**
	 * Like getImageFile, but the stored name is built from postid plus a size suffix and
	 * extension. Here the cache check is only that the file exists, with no size gate.
	 */
	public static Bitmap getFacebookImageFile( Context act, int imageType, String partNo, String imageName, String postid, String imageSizeType ) throws Exception {
		try {
			Bitmap myBitmap = null;
			boolean isNetConnected = isInternetAvailable( act );

			boolean isExternalStorageAvailable = isExternalCardAvailableAndWritable(); 

			String tempImageName = Helper.generateImageFileName2Store(act, imageType, postid);
			// Example: imageName ending ".png" with the thumbnail size and a generated base p1
			// gives p1_q.png.
			String newImageName = getFinalFacebookImageFileName2Store(act, imageName, tempImageName, imageSizeType);

			String imageFolderName = Helper.getExternalStorageFolderName(act, imageType);
			boolean isFileAvailableInExternalStorage = false;
			if ( isExternalStorageAvailable ) {
				try {
					if ( newImageName != null && newImageName.equals( "" ) ) {
						throw new Exception( "No Image File" );
					}

					String fullPath = readExternalStorageCompleteFilePath( act, imageFolderName, newImageName );
					myBitmap = downScaleImageAndResize( fullPath, imageSizeType );
					return myBitmap;
				}
				catch ( Exception ex ) {
					isFileAvailableInExternalStorage = false;
				}
			}

			if ( !isFileAvailableInExternalStorage && isNetConnected ) {

				// The base URL is "", so imageName is expected to be a full URL already. The real
				// imageType is passed on, which allows the one smaller-variant retry when the size
				// is too large.
				String fullImageUrl = Helper.generateFullInternetUrl4ImageFile( act, imageType, "", imageName, imageSizeType );

				InputStream imageFileStream = downloadFilesImages( fullImageUrl, imageType, imageSizeType );
				if ( isExternalStorageAvailable && imageFileStream != null ) {
					// write to ExternalStorage
					writeFileToExternalStorage(act, imageFolderName, newImageName, imageFileStream);
					String fullPath = readExternalStorageCompleteFilePath( act, imageFolderName, newImageName );
					myBitmap = downScaleImageAndResize( fullPath, imageSizeType );
				}
				else {					
					String fullPath = readExternalStorageCompleteFilePath( act, imageFolderName, newImageName );
					myBitmap = downScaleImageAndResize( fullPath, imageSizeType );
				}
			}
			return myBitmap;
		}
		catch ( Exception ex ) {
			throw new Exception( ex.getMessage() );
		}
	}


	/**
	 * The suffix test is case-sensitive, so "a.JPG" gives false, and a null URL gives false.
	 */
	public static boolean isValidImageFileName( String image_url ) {
		boolean validImageFile = false;
		if( ( image_url != null ) && ( image_url.endsWith(".jpg") 
				|| image_url.endsWith(".jpeg") || image_url.endsWith(".gif") || image_url.endsWith(".png") ) ){
			validImageFile = true;
		}
		return validImageFile;
	}



	/**
	 * Builds imageName plus a size suffix (_n for full image, _q for thumbnail, none otherwise)
	 * plus an extension taken from image_url. Returns "" if either name is null.
	 */
	public static String getFinalFacebookImageFileName2Store( Context act, String image_url, String imageName, String imageSize ) {
		String newFullImageName = "";
		String imageSizeType = "";
		String imageExtn = "";
		
		if ( act.getString( R.string.fullImage ).equals( imageSize ) ) {
			imageSizeType = "_n";
		}
		else if ( act.getString( R.string.thumbnail ).equals( imageSize ) ) {
			imageSizeType = "_q";
		}
		// Suffix checks run before containment checks, so a query string after the extension still
		// finds it. For example, "x.png?s=1" fails endsWith(".png") but matches contains(".png").
		if( ( image_url != null ) && ( imageName != null ) ) {
			if ( image_url.endsWith(".jpg") ) {
				imageExtn = ".jpg";
			}
			else if ( image_url.endsWith(".jpeg") ) {
				// A URL ending in ".jpeg" is stored as ".jpg", but one that only contains ".jpeg"
				// keeps ".jpeg" in the branch below.
				imageExtn = ".jpg";
			}
			else if ( image_url.endsWith(".gif") ) {
				imageExtn = ".gif";
			}
			else if ( image_url.endsWith(".png") ) {
				imageExtn = ".png";
			}
			else if ( image_url.contains(".jpg") ) {
				imageExtn = ".jpg";
			}
			else if ( image_url.contains(".jpeg") ) {
				imageExtn = ".jpeg";
			}
			else if ( image_url.contains(".gif") ) {
				imageExtn = ".gif";
			}
			else if ( image_url.contains(".png") ) {
				imageExtn = ".png";
			}

			if ( imageExtn.equals( "" ) ) {
				// With no known extension, the size suffix is left out: p1 gives p1.jpg whatever
				// the size.
				newFullImageName =  imageName+ ".jpg" ;
			}
			else {
				newFullImageName =  imageName+ imageSizeType + imageExtn;
			}
		}
		return newFullImageName;

	}


	/**
	 * Returns null when decoding throws and also when BitmapFactory cannot decode the data.
	 */
	public static Bitmap decodeStream2Image( InputStream inputStream) {
		Bitmap imageBitMap = null;
		try {
			imageBitMap = BitmapFactory.decodeStream( new FlushedInputStream( inputStream ) );
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			Log.e( "NetworkHelper_decodeStream2Image , problem occured : " , ""+ex.getMessage() );
		}
		return imageBitMap;
	}

	/**
	 * A filter stream whose skip keeps going until n bytes are consumed or the stream ends. It
	 * replaces the single call to skip, which may skip fewer bytes than asked.
	 */
	static class FlushedInputStream extends FilterInputStream
	{
		public FlushedInputStream(InputStream inputStream)
		{
			super(inputStream);
		}

		/**
		 * Returns fewer than n only at end of stream; n of 0 or less returns 0 without touching
		 * the stream.
		 */
		public long skip(long n) throws IOException
		{
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n)
			{
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// A zero from skip can mean either a stall or the end of stream, so one byte is
				// read to tell them apart. For example, with n=10, if skip gives 4 and then 0, and
				// read returns a byte, the total becomes 5 and the loop continues.
				if (bytesSkipped == 0L)
				{
					int b = read();
					if (b < 0) {
						break;  // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}


}
