/*
 * Maps the app's content item types, passed as R.string resource ids, to the names, remote URLs
 * and external-storage folders used to download and cache XML files and images, and adds sizing,
 * margin and file-maintenance utilities. The mapping methods share one scheme: a remote XML URL is
 * base/XML folder/partNo_fileName, and getXMLFileName returns the part from partNo onward.
 * Description files follow the same pattern through generateFullInternetUrl4XmlDescFile and
 * generateXmlDescFileName2Store. getIntValue4ResString turns a type's resource text back into the
 * int id that the other methods switch on. All members are static, and the only shared state is
 * the static separator, prefix and tag fields.
 */
package com.k3s.aap.misc;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.k3s.aap.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Keeps no per-instance state: every method reads resources through the Context it is given, so
 * that Context must be able to resolve each R.string id used below. The string-building methods
 * return an empty string for a type id they do not list rather than failing.
 */
public class Helper 
{
	//This class is a helper class which contains helper functions that are used in multiple classes
	
	public static String pathSeparator = "/";
	
	//prefix of the youtube image urls, stripped off to compute the image name
	private static String ytubeImageUrlPrefix = "http://i.ytimg.com/vi/";
	
	/**
	 * Log tag used by renameFiles; the other log calls in this class pass their own literal tags.
	 */
	public static final String TAG = Helper.class.getSimpleName();

	/**
	 * Turns a full remote image URL into a flat file name. It drops as many leading characters as
	 * ytubeImageUrlPrefix has and turns every remaining slash into an underscore, so the prefix
	 * followed by abc/0.jpg becomes abc_0.jpg. The input is expected to start with that prefix,
	 * because only the prefix's length is used. A null URL, or one shorter than the prefix, throws
	 * inside the try, and the method then returns the empty string it started with.
	 */
	private static String getYoutubeImageName(String imageFullUrl) 
	{
		String startUrl = ytubeImageUrlPrefix;
		String newImageName =""; //image name computed from url.
		
		try{
			newImageName = imageFullUrl.substring(startUrl.length());
			// Replacing slashes keeps the result a single file name, so it can be stored directly
			// in one folder instead of creating subfolders.
			newImageName = newImageName.replace("/", "_");
		}
		catch(Exception e)
		{
			//No action is required
		}
		return newImageName;
		
	}
	
	/**
	 * Flattens a URL the same way as getYoutubeImageName, but against its own fixed profile-image
	 * prefix held locally. The prefix's length is cut off and slashes become underscores, so the
	 * prefix followed by 123/pic.png gives 123_pic.png. Null or too-short input yields an empty
	 * string.
	 */
	private static String getTwitterUserProfileImageName(String imageFullUrl) 
	{
		String newImageName =""; //image name computed from url
		try{
			String startUrl = "http://pbs.twimg.com/profile_images/";
			newImageName = imageFullUrl.substring(startUrl.length());
			newImageName = newImageName.replace("/", "_");
		}
		catch(Exception e)
		{
			//No action is required here
		}
		
		return newImageName;
		
	}
	
	
	 
	/**
	 * Returns a scale factor for dashboard icons: a chosen height divided by the full height of
	 * 130. By density bucket, low and medium give 105/130 (about 0.81), high gives 110/130 (about
	 * 0.85), and tv and xhigh give 125/130 (about 0.96). xxhigh, xxxhigh and any other value give
	 * 1.0, so the factor never exceeds 1.
	 */
	public	static float getDashboardIconHeightRatio(Context context)
	{
		   float finalSize = 0;	
		   
		   int imageSize = 130; //this is the height of the image.
		   // densityDpi is an exact dpi value, so a device whose value matches none of the
		   // constants below falls to the default and gets the full size.
		   int density = context.getResources().getDisplayMetrics().densityDpi;
			 
		      switch(density)
		      {
			       
			         case DisplayMetrics.DENSITY_LOW:
			  	    	 finalSize = 105;
			             break;
			         case DisplayMetrics.DENSITY_MEDIUM:
			             finalSize = 105;
			             break;
			         case DisplayMetrics.DENSITY_HIGH:
			             finalSize = 110;
			             break;
			         case DisplayMetrics.DENSITY_TV:
			        	 finalSize = 125;
				         break;
				     case DisplayMetrics.DENSITY_XHIGH:
			             finalSize = 125;
			             break;
			        case DisplayMetrics.DENSITY_XXHIGH:
				         finalSize = imageSize;
				         break;
			         case DisplayMetrics.DENSITY_XXXHIGH:
					    finalSize = imageSize;
					     break;	             
			    	default: 
			    		 finalSize = imageSize;
		      }
		      
		      return (finalSize/(float)imageSize);
	}

	
	
	
//return the multiplying factor of the text size in dashboard icon.	
	public	static float getDashboardIconTextSizeRatio(Context context)
	{
		   float finalSize = 0;	
		   
		   int textSize = 12; //this is the existing size of the text size in dashboard icon.  
		   int density = context.getResources().getDisplayMetrics().densityDpi;
			 
		      // Mirrors the height ratio but against a base text size of 12. Low, medium and high
		      // densities get 10/12, about 0.83. Tv, xhigh, xxhigh, xxxhigh and any unlisted
		      // density get 12/12, which is 1.0 and leaves the text unchanged.
		      switch(density)
		      {
			       
			         case DisplayMetrics.DENSITY_LOW:
			  	    	 finalSize = 10;
			             break;
			         case DisplayMetrics.DENSITY_MEDIUM:
			             finalSize = 10;
			             break;
			         case DisplayMetrics.DENSITY_HIGH:
			             finalSize = 10;
			             break;
			         case DisplayMetrics.DENSITY_TV:
			        	 finalSize = textSize;
				         break;
				     case DisplayMetrics.DENSITY_XHIGH:
			             finalSize = textSize;
			             break;
			        case DisplayMetrics.DENSITY_XXHIGH:
				         finalSize = textSize;
				         break;
			         case DisplayMetrics.DENSITY_XXXHIGH:
					    finalSize = textSize;
					     break;	             
			    	default: 
			    		 finalSize = textSize;
		      }
		      
		      return (finalSize/(float)textSize);
	}
	
	
	//get external URL based on type passed as argument.
		public static String getExternalUrl(Context act,int urltype) 
		{
			String externalUrl = "";
			
			// Resolves a link by type. BASE_URL comes only from the string resource. Each other
			// listed type first reads a named metadata value through SharedPrefHelper and falls
			// back to the bundled resource only when that value is empty, so a stored value
			// overrides the built-in one. Any other type returns an empty string.
			switch(urltype)
			{
			case R.string.BASE_URL:
				 Log.i("Helper_getExternalUrl. getting url for  : ","BASE_URL" );
				externalUrl = act.getResources() .getString(R.string.BASE_URL); 
				break;
			case R.string.delhi_candidate_list_profile: 
				Log.i("Helper_getExternalUrl getting url for  : ","delhi_candidate_list_profile" );
				externalUrl = SharedPrefHelper.getMetadataValueFromSharedPref(act,"DELHI_CANDIDATE_LIST_PROFILE_URL");
				if(externalUrl.equals("")) //if the URl is empty then read it from R file
					externalUrl = act.getResources() .getString(R.string.DELHI_CANDIDATE_LIST_PROFILE_URL);
				break;
			case R.string.delhi_contact_list: 
				Log.i("Helper_getExternalUrl getting url for  : ","delhi_contact_list" );
				externalUrl = SharedPrefHelper.getMetadataValueFromSharedPref(act,"DELHI_CONTACT_LIST_URL");
				if(externalUrl.equals(""))  //if the URl is empty then read it from R file
					externalUrl = act.getResources() .getString(R.string.DELHI_CONTACT_LIST_URL);
				break;
			case R.string.eci_track_complaint:
				Log.i("Helper_getExternalUrl getting url for  : ","eci_track_complaint" );
				externalUrl = SharedPrefHelper.getMetadataValueFromSharedPref(act,"ECI_TRACK_COMPLAINTS_LIST_URL");
				if(externalUrl.equals("")) //if the URl is empty then read it from R file
					externalUrl = act.getResources() .getString(R.string.ECI_TRACK_COMPLAINTS_LIST_URL);
				break;
				
			case R.string.twitter_aap:
				Log.i("Helper_getExternalUrl getting url for  : ","twitter" );
				externalUrl = SharedPrefHelper.getMetadataValueFromSharedPref(act,"TWITTER_AAP_HANDLER_URL");
				if(externalUrl.equals("")) //if the URl is empty then read it from R file
					externalUrl = act.getResources() .getString(R.string.TWITTER_AAP_HANDLER_URL);
				 Log.i("Helper_getExternalUrl getting url for twitter aap : ","externalUrl" );
				break;
			case R.string.twitter_ak:
				Log.i("Helper_getExternalUrl getting url for  : ","twitter_ak" );
				externalUrl = SharedPrefHelper.getMetadataValueFromSharedPref(act,"TWITTER_AK_HANDLER_URL");
				if(externalUrl.equals("")) //if the URl is empty then read it from R file
					externalUrl = act.getResources() .getString(R.string.TWITTER_AK_HANDLER_URL);
				break;	
			}
			
			return externalUrl;
		}

	//this functions generates the filename which needs to be set for images for news AAP, video, events, facebook, twitter, live hangout images 
	public static String generateImageFileName2Store(Context act,int itemType, String imageName)
	{
		String imageFileName = "";
		// Only an empty name stops generation here. A null name passes this check and reaches the
		// switch. There, cases that use the name as given append the text null, while the
		// URL-flattening cases append nothing, because their helpers return an empty string for
		// null.
		if((imageName != null) && (imageName.equals("")) ) //if the image name is empty then do not generate the image name
		{
			//do nothing
		}
		else
		{
		      // The resource text of itemType is looked up before the switch, so itemType must be
		      // a real string resource id even for types the switch does not list. That text plus
		      // an underscore prefixes the stored name: if events has text E and the name is
		      // p.jpg, the result is E_p.jpg.
		      String keyword = act.getResources().getString(itemType);
		      String imageNameTemp = keyword+"_";
		      switch(itemType)
		      {
					case R.string.state_news: //state news images type
						 imageFileName  = imageNameTemp+ imageName;
		                    break;
					case R.string.news_aap: //news aap images type
						 imageFileName  = imageNameTemp+ imageName;
		                    break;
		                    
		            case R.string.aap_message:
		            case R.string.state_events:
		            case R.string.state_facebook:  //facebook images
		            case R.string.facebook:  //facebook images
		            case R.string.facebook_ak:  //facebook images
	                   
		                imageFileName  = imageNameTemp+ imageName;
		                    break;
		            case R.string.state_twitter:
		            		 // For state_twitter, twitter_aap and twitter_ak the incoming name is
		            		 // a profile-image URL. It is flattened first, so under keyword K the
		            		 // prefix followed by 9/a.png gives K_9_a.png.
		            		 imageName = getTwitterUserProfileImageName(imageName);
		                     imageFileName  = imageNameTemp+ imageName;
		             break;       	
		            case R.string.twitter_aap: //twitter images
		                 imageName  = getTwitterUserProfileImageName(imageName);
		                 imageFileName  = imageNameTemp+ imageName;
		                   break;
		                   
		            case R.string.twitter_ak: //twitter images
		            		imageName  = getTwitterUserProfileImageName(imageName);
		            		imageFileName  = imageNameTemp+ imageName;
		                    break;
		            case R.string.state_video: //state videos
		            		// state_video, video_iac2010, video_must_watch and livetv_g_hangout
		            		// flatten their names against ytubeImageUrlPrefix instead.
		            		imageName  = getYoutubeImageName(imageName);
		                    imageFileName  = imageNameTemp+ imageName;
		                    break;     
		            case R.string.video_iac2010: //dashboard videos
		            case R.string.video_must_watch: //dashboard videos
		            	imageName  = getYoutubeImageName(imageName);
		            	imageFileName  = imageNameTemp+ imageName;
		                    break;
		            case R.string.livetv_g_hangout:
		            	imageName  = getYoutubeImageName(imageName);
	                    imageFileName  = imageNameTemp+ imageName;
		                    break;
		            case R.string.events:
		            	imageFileName  = imageNameTemp+ imageName;
		            	break;
		            case R.string.team_profiles:
		            	imageFileName  = imageNameTemp+ imageName;
		            	break;
	              // Any other type, such as faqs, leaves the name empty even though the keyword
	              // was already looked up.
	              default:
		       }
		}
		
		return imageFileName;
	}
	
	
	//this function computes the complete url of the xml file to be used 
	public static String generateFullUrl4XmlFile(Context act,int itemType, String aapBaseUrl, String partNo )
	{
		String finalUrl = "";
		String xmlFolder = act.getResources().getString(R.string.XML_FOLDERNAME);
		// Builds base/XML folder/partNo_ once and appends the type's file-name resource. With base
		// B, folder X, part 2 and file name F, the result is B/X/2_F. The text from partNo onward
		// is exactly what getXMLFileName returns for the same type and part.
		String commonPath = aapBaseUrl +pathSeparator + xmlFolder +pathSeparator+ partNo +"_";
		switch(itemType)
        {
                  case R.string.aap_message:
					      finalUrl = commonPath + act.getResources().getString(R.string.AAP_MESSAGE_FILE_NAME);
                             break;
                  case R.string.events:
					      finalUrl = commonPath +act.getResources().getString(R.string.EVENTS_FILE_NAME);
                             break;
                  case R.string.facebook:
					      finalUrl = commonPath +act.getResources().getString(R.string.NEWS_FACEBOOK_FILE_NAME);
                             break;	
			      case R.string.faqs:
					      finalUrl = commonPath +act.getResources().getString(R.string.FAQS_FILE_NAME);
                   	      break;
                  case R.string.livetv_g_hangout:
					      finalUrl = commonPath +act.getResources().getString(R.string.LIVETV_HANGOUT_FILE_NAME);
                        	 break;
                  case R.string.news_aap:
					      finalUrl = commonPath +act.getResources().getString(R.string.NEWS_AAP_FILE_NAME);
                             break;	
			      case R.string.news_others:
					      finalUrl = commonPath +act.getResources().getString(R.string.NEWS_OTHERS_CHANNELS_FILE_NAME);
          	    	   	    break;
                  case R.string.splash_screen:
					      finalUrl = commonPath +act.getResources().getString(R.string.SPLASH_DIALOG_FILE_NAME);
                             break;	
			      case R.string.team_profiles:
					      finalUrl = commonPath +act.getResources().getString(R.string.TEAM_PROFILES_FILE_NAME);
          	    	   	   break;
                  case R.string.video_awaz_aapki:
					      finalUrl = commonPath +act.getResources().getString(R.string.VIDEO_AWAZAAPKI_FILE_NAME);
                             break;	
			      case R.string.video_iac2010:
					      finalUrl = commonPath +act.getResources().getString(R.string.VIDEO_INDAGCOR2010_FILE_NAME);
          	    	   	   break;
          	    	   	   
          	    	   	   case R.string.video_must_watch:
                           finalUrl = commonPath +act.getResources().getString(R.string.VIDEO_MUST_WATCH_FILE_NAME);
             	    	    break;
				      // party_agenda and metadata, which getXMLFileName does name, have no case
				      // here and give an empty URL, as does any other unlisted type.
				      default:
        }
		
		return finalUrl;
	}

	
	//this function computes the image from the url which is present BASE URL + image folder name in that xml
	public static String generateFullInternetUrl4ImageFile(Context act,int itemType, String aapBaseUrl, String imageName, String fbImageSize )
	{
		String finalUrl = "";
		// All four folder names are read on every call, whatever the type. Each one is used by a
		// single case, joined as base/folder/imageName.
		String image_messages_folder = act.getResources().getString(R.string.IMAGE_MESSAGES_FOLDER_NAME);
		String image_events_folder =  act.getResources().getString(R.string.IMAGE_EVENTS_FOLDER_NAME);
		String image_team_profiles_folder =  act.getResources().getString(R.string.IMAGE_TEAM_PROFILES_FOLDER_NAME);
		String image_news_aap_folder = act.getResources().getString(R.string.IMAGE_NEWS_AAP_FOLDER_NAME);
		String commonPath = aapBaseUrl +pathSeparator ;
		
		switch(itemType)
        {
                  case R.string.aap_message:
					       finalUrl = commonPath + image_messages_folder +pathSeparator + imageName;
					       Log.i("Helper_generateFullUrl4ImageFile generating url for  aap_message : ",finalUrl);
	                       break;
                  case R.string.events:
	                          finalUrl = commonPath + image_events_folder +pathSeparator + imageName;
	                          break;
                   case R.string.news_aap:
	                          finalUrl = commonPath + image_news_aap_folder +pathSeparator + imageName;
	                    	  break;	
           	           case R.string.state_twitter:
           	           case R.string.state_video:
          	           case R.string.video_iac2010: 
          	           case R.string.video_must_watch:
          	        	   // For these types imageName already holds a complete remote URL, so it
          	        	   // is returned unchanged and aapBaseUrl is ignored.
          	        	   finalUrl = imageName;
                           break;	
           	           case R.string.livetv_g_hangout:
           	        	   finalUrl = imageName;
           	               break;	
                  case R.string.team_profiles:
	                          finalUrl = commonPath + image_team_profiles_folder +pathSeparator + imageName;
	                          break;
                  case R.string.facebook:
      	           case R.string.facebook_ak:
                       	  finalUrl = imageName; //finalUrl is passed as the imageName here....
                       	  // The null check guards the replace calls: a null imageName comes back
                       	  // as null. Any other string is rewritten only when fbImageSize equals
                       	  // one of the two size strings; an fbImageSize that matches neither, or
                       	  // is null, leaves the URL as given.
                       	  if(finalUrl != null)
                          {
                       		  // For a thumbnail, the size letters s and t before the extension
                       		  // become q, so a URL ending in _t.jpg ends in _q.jpg. Each replace
                       		  // acts on every occurrence anywhere in the string, not just at the
                       		  // end. The .jpg pattern cannot match inside .jpeg, because _s.jpg is
                       		  // not a substring of _s.jpeg, so the order of the calls does not
                       		  // change the result.
                       		  if(act.getString(R.string.thumbnail).equals(fbImageSize)) //if thumbnail size image is needed
                       		  {
                       			  finalUrl = finalUrl.replace("_s.jpg", "_q.jpg");
                       			  finalUrl = finalUrl.replace("_s.png", "_q.png");
                       			  finalUrl = finalUrl.replace("_s.gif", "_q.gif");
                       			  finalUrl = finalUrl.replace("_s.jpeg", "_q.jpeg");
                       			  
                       			  finalUrl = finalUrl.replace("_t.jpg", "_q.jpg");
                       			  finalUrl = finalUrl.replace("_t.png", "_q.png");
                       			  finalUrl = finalUrl.replace("_t.gif", "_q.gif");
                       			  finalUrl = finalUrl.replace("_t.jpeg", "_q.jpeg");
                       			  
                       		  }
                       		  else if(act.getString(R.string.fullImage).equals(fbImageSize)) //if full image size is needed
                              {
                       			  // For the full image the same s and t forms become n instead, so
                       			  // _s.png becomes _n.png. A URL already ending in _q or _n is
                       			  // left alone.
                       			  finalUrl = finalUrl.replace("_s.jpg", "_n.jpg");
                       			  finalUrl = finalUrl.replace("_s.png", "_n.png");
                       			  finalUrl = finalUrl.replace("_s.gif", "_n.gif");
                       			  finalUrl = finalUrl.replace("_s.jpeg", "_n.jpeg");

                       			  finalUrl = finalUrl.replace("_t.jpg", "_n.jpg");
                       			  finalUrl = finalUrl.replace("_t.png", "_n.png");
                       			  finalUrl = finalUrl.replace("_t.gif", "_n.gif");
                       			  finalUrl = finalUrl.replace("_t.jpeg", "_n.jpeg");
                                }
                          }
            	           break;
            	           
            	           
      	           // state_facebook applies the same null check and the same thumbnail and
      	           // full-image rewrites as the facebook cases above.
      	           case R.string.state_facebook:
                       	  finalUrl = imageName; //finalUrl is passed as the imageName here....
                       	  
                       	  if(finalUrl != null)
                          {
                       		  if(act.getString(R.string.thumbnail).equals(fbImageSize)) //if thumbnail size image is needed
                       		  {
                       			  finalUrl = finalUrl.replace("_s.jpg", "_q.jpg");
                       			  finalUrl = finalUrl.replace("_s.png", "_q.png");
                       			  finalUrl = finalUrl.replace("_s.gif", "_q.gif");
                       			  finalUrl = finalUrl.replace("_s.jpeg", "_q.jpeg");
                       			  
                       			  finalUrl = finalUrl.replace("_t.jpg", "_q.jpg");
                       			  finalUrl = finalUrl.replace("_t.png", "_q.png");
                       			  finalUrl = finalUrl.replace("_t.gif", "_q.gif");
                       			  finalUrl = finalUrl.replace("_t.jpeg", "_q.jpeg");
                       			  
                       		  }
                       		  else if(act.getString(R.string.fullImage).equals(fbImageSize)) //if full image size is needed
                              {
                       			  finalUrl = finalUrl.replace("_s.jpg", "_n.jpg");
                       			  finalUrl = finalUrl.replace("_s.png", "_n.png");
                       			  finalUrl = finalUrl.replace("_s.gif", "_n.gif");
                       			  finalUrl = finalUrl.replace("_s.jpeg", "_n.jpeg");

                       			  finalUrl = finalUrl.replace("_t.jpg", "_n.jpg");
                       			  finalUrl = finalUrl.replace("_t.png", "_n.png");
                       			  finalUrl = finalUrl.replace("_t.gif", "_n.gif");
                       			  finalUrl = finalUrl.replace("_t.jpeg", "_n.jpeg");
                                }
                          }
            	           break;	  
            	           
            	        case R.string.twitter_aap:
          	           case R.string.twitter_ak:
                        	   // twitter_aap and twitter_ak names are already full URLs and pass
                        	   // through unchanged. Types with no case, such as state_news or
                        	   // state_events, yield an empty string.
                        	   finalUrl = imageName;
                       break;	
                         
        }
		
		return finalUrl;
	}
	
	//returns the filename of the XML file
	public static String getXMLFileName(Context act,int itemType,String partNo )
	{
		String finalXmlFileName = "";
		// Local counterpart of generateFullUrl4XmlFile: the name is partNo, an underscore and the
		// type's file-name resource, so part 3 with file name F gives 3_F. It also names
		// party_agenda and metadata files, which have no remote URL there.
		String commonPath = partNo +"_";
		switch(itemType)
        {
                  case R.string.aap_message:
					     finalXmlFileName = commonPath + act.getResources().getString(R.string.AAP_MESSAGE_FILE_NAME);
                             break;
                  case R.string.events:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.EVENTS_FILE_NAME);
                             break;
                  case R.string.facebook:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.NEWS_FACEBOOK_FILE_NAME);
                             break;	
			      case R.string.faqs:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.FAQS_FILE_NAME);
                   	      break;
                  case R.string.livetv_g_hangout:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.LIVETV_HANGOUT_FILE_NAME);
                        	 break;
                  case R.string.news_aap:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.NEWS_AAP_FILE_NAME);
                             break;	
			      case R.string.news_others:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.NEWS_OTHERS_CHANNELS_FILE_NAME);
          	    	   	   break;
          	    	   	   
                  case R.string.party_agenda:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.PARTY_AGENDA_FILE_NAME);
                            break;	
          	    	   	   
                  case R.string.splash_screen:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.SPLASH_DIALOG_FILE_NAME);
          	    	   	   break;
          	    	   	   
                  case R.string.metadata:
					     // metadata uses a fixed literal name instead of a resource, so part 1
					     // gives 1_metadata.txt.
					     finalXmlFileName = commonPath + "metadata.txt";
                           break;	
          	    	   	   
			      case R.string.team_profiles:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.TEAM_PROFILES_FILE_NAME);
          	    	   	   break;
                  case R.string.video_awaz_aapki:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.VIDEO_AWAZAAPKI_FILE_NAME);
                             break;	
			      case R.string.video_iac2010:
					     finalXmlFileName = commonPath +act.getResources().getString(R.string.VIDEO_INDAGCOR2010_FILE_NAME);
          	    	   	   break;
          	    	   	   
          	    	   	case R.string.video_must_watch:
                               finalXmlFileName = commonPath +act.getResources().getString(R.string.VIDEO_MUST_WATCH_FILE_NAME);
         	    	       break;
				      // Unlisted types, such as state_news, facebook_ak or twitter_aap, return an
				      // empty name.
				      default:
        }
		
		return finalXmlFileName;
	}

	
	//This function returns the folder where the images will be downloaded to in external storage
	public static String getExternalStorageFolderName(Context act,int itemType)
	{
		String finalFolderName = "";
		
		// Returns a folder path relative to the app's external files directory; deleteUnUsedfiles
		// prefixes it with that directory and pathSeparator. Most types map to one folder
		// resource. Types without a case, such as faqs, splash_screen, news_others and metadata,
		// return an empty string.
		switch(itemType)
        {
            case R.string.aap_message:
                finalFolderName = act.getResources().getString(R.string.IMAGE_MESSAGES_FOLDER_NAME);
                              break;
            case R.string.events:
                finalFolderName = act.getResources().getString(R.string.IMAGE_EVENTS_FOLDER_NAME);
                             break;
            case R.string.facebook:
	             finalFolderName = act.getResources().getString(R.string.IMAGE_NEWS_FACEBOOK_FOLDER_NAME);
                             break;	
	        case R.string.facebook_ak:
	             finalFolderName = act.getResources().getString(R.string.IMAGE_NEWS_FACEBOOK_AK_FOLDER_NAME);
	                     break;
            case R.string.livetv_g_hangout:
                finalFolderName = act.getResources().getString(R.string.IMAGE_LIVETV_HANGOUT_FOLDER_NAME);
                          break;
            case R.string.news_aap:
                finalFolderName = act.getResources().getString(R.string.IMAGE_NEWS_AAP_FOLDER_NAME);
                             break;	
			case R.string.news_aap_desc:
                // news_aap_desc is the one nested path: the XML folder and the description folder
                // joined by pathSeparator. This is the same path renameFilesFromExternalDirectory
                // builds for the description files.
                String xmlFolder = act.getResources().getString(R.string.XML_FOLDERNAME);
          	    String xml_News_Aap_Folder = act.getResources().getString(R.string.NEWS_APP_XML_FOLDERNAME);
          	    finalFolderName = xmlFolder+pathSeparator+xml_News_Aap_Folder;
                             break;	
				
			case R.string.twitter_aap:
				finalFolderName = act.getResources().getString(R.string.IMAGE_TWITTER_AAP_FOLDER_NAME);
				break;	
				
			case R.string.twitter_ak:
					finalFolderName = act.getResources().getString(R.string.IMAGE_TWITTER_AK_FOLDER_NAME);
					break;	
            case R.string.video_awaz_aapki:
                finalFolderName = act.getResources().getString(R.string.IMAGE_VIDEO_AWAZAAPKI_FOLDER_NAME);
                             break;	
            case R.string.video_iac2010:
                finalFolderName = act.getResources().getString(R.string.IMAGE_VIDEO_INDAGCOR2010_FOLDER_NAME);
                             break;	
          	case R.string.video_must_watch:
          		finalFolderName = act.getResources().getString(R.string.IMAGE_VIDEO_MUST_WATCH_FOLDER_NAME);
          		  break;	
        
            case R.string.team_profiles:
	             finalFolderName = act.getResources().getString(R.string.IMAGE_TEAM_PROFILES_FOLDER_NAME);
                            break;	
            case R.string.eci: //for eci track grievance
	             finalFolderName = act.getResources().getString(R.string.IMAGE_ECI_COMPLAINT_FOLDER_NAME);
                              break;	
            case R.string.state_news:
                 finalFolderName = act.getResources().getString(R.string.STATE_NEWS_FOLDER_NAME);
                                break;	
				
				
			case R.string.state_video:
				finalFolderName = act.getResources().getString(R.string.STATE_VIDEO_FOLDER_NAME);
				  break;
			case R.string.state_twitter:
				finalFolderName = act.getResources().getString(R.string.STATE_TWITTER_FOLDER_NAME);
				break;
			case R.string.state_events:
				finalFolderName = act.getResources().getString(R.string.STATE_EVENTS_FOLDER_NAME);
				break;
			case R.string.state_facebook:
				finalFolderName = act.getResources().getString(R.string.STATE_FACEBOOK_FOLDER_NAME);
				break;		
		 }
		return finalFolderName;
	}
	
	
	
	//Returns the int value of the resource string passed in as input (such as news_aap, twitter etc)
	public static int getIntValue4ResString(Context act,String resource_str)
	{
		// Reverse of a resource lookup. It compares resource_str with the text of each known type
		// in a fixed order and returns the id of the first match, so if two of these resources
		// held the same text, the earlier one in the chain would win. Text that matches none,
		// including that of news_aap_desc, party_agenda or metadata, returns 0. That is not a
		// valid resource id and matches no switch case in the mapping methods.
		int resource_int_val = 0;
		
		// resource_str is dereferenced in the first test, so a null argument throws
		// NullPointerException instead of returning 0. Each branch does a fresh resource lookup.
		if(resource_str.equals(act.getResources().getString(R.string.news_aap)))
		{
			resource_int_val = R.string.news_aap;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.facebook)))
		{
			resource_int_val = R.string.facebook;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.facebook_ak)))
		{
			resource_int_val = R.string.facebook_ak;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.twitter_aap)))
		{
			resource_int_val = R.string.twitter_aap;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.twitter_ak)))
		{
			resource_int_val = R.string.twitter_ak;
		}
		
		else if(resource_str.equals(act.getResources().getString(R.string.news_others)))
		{
			resource_int_val = R.string.news_others;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.video_iac2010)))
		{
			resource_int_val = R.string.video_iac2010;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.video_must_watch)))
		{
			resource_int_val = R.string.video_must_watch;
		}
				
		else if(resource_str.equals(act.getResources().getString(R.string.video_awaz_aapki)))
		{
			resource_int_val = R.string.video_awaz_aapki;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.livetv_g_hangout)))
		{
			resource_int_val = R.string.livetv_g_hangout;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.events)))
		{
			resource_int_val = R.string.events;
		}
				
					
		else if(resource_str.equals(act.getResources().getString(R.string.faqs)))
		{
			resource_int_val = R.string.faqs;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.team_profiles)))
		{
			resource_int_val = R.string.team_profiles;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.splash_screen)))
		{
			resource_int_val = R.string.splash_screen;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.eci)))
		{
			resource_int_val = R.string.eci;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.state_facebook)))
		{
			resource_int_val = R.string.state_facebook;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.state_news)))
		{
			resource_int_val = R.string.state_news;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.state_video)))
		{
			resource_int_val = R.string.state_video;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.state_events)))
		{
			resource_int_val = R.string.state_events;
		}
		else if(resource_str.equals(act.getResources().getString(R.string.state_twitter)))
		{
			resource_int_val = R.string.state_twitter;
		}
		
		else if(resource_str.equals(act.getResources().getString(R.string.aap_message)))
		{
			resource_int_val = R.string.aap_message;
		}
		
		
		return resource_int_val;
	}
	
	
	
	//this function computes the complete url of the xml description file for a news item to be used 
	public static String generateFullInternetUrl4XmlDescFile(Context act,int itemType, String aapBaseUrl, String keyNo )
	{
		String finalUrl = "";
		String xmlFolder = act.getResources().getString(R.string.XML_FOLDERNAME);
		String commonPath = aapBaseUrl +pathSeparator + xmlFolder +pathSeparator;
		
		// Only news_aap_desc is handled; it builds base/XML folder/N/N_keyNo.xml, where N is the
		// description folder resource. With base B and folders X and N, key 42 gives
		// B/X/N/N_42.xml. Any other type returns an empty string.
		switch(itemType)
        {
            case R.string.news_aap_desc:
            	String xml_News_Aap_Folder = act.getResources().getString(R.string.NEWS_APP_XML_FOLDERNAME);
            	finalUrl = commonPath +xml_News_Aap_Folder+pathSeparator+  xml_News_Aap_Folder+"_"+keyNo+".xml";
              break;
        }
		return finalUrl;
	}
	
	
	//this functions generates the filename which needs to be set for xmls which have description of the news items
	public static String generateXmlDescFileName2Store(Context act,int itemType, String keyNo)
	{
		String finalUrl = "";
		switch(itemType)
        {
            case R.string.news_aap_desc:
           	  String xml_News_Aap_Folder = act.getResources().getString(R.string.NEWS_APP_XML_FOLDERNAME);
        	  // Gives N_keyNo.xml, the last segment of the URL from
        	  // generateFullInternetUrl4XmlDescFile. The folder it goes into comes separately from
        	  // getExternalStorageFolderName with news_aap_desc. Any other type returns an empty
        	  // string.
        	  finalUrl = xml_News_Aap_Folder+"_"+keyNo+".xml";
              break;
         }
		
		return finalUrl;
	}
	
	

	//this function prints list of all the files in the internal storage @ this location....uses the Context 
	public static void printListOfFilesInInternalStorage(Context ctx)
	{
		// fileList returns the names in the app's private internal files directory; a header entry
		// is logged, then one entry per name.
		String[] fileNames= ctx.fileList();
		Log.i("list of files at thislocation are: ", " :- ");
		for(int i=0; i<ctx.fileList().length;i++)
		{
			Log.i("File name : ",fileNames[i]);
		}
	}
	
	
	/**
	 * Runs renameFiles over eight external folders, seven for images and one for news
	 * descriptions, so that a file whose name starts with 1_, 2_ or 3_ loses that prefix. The
	 * calls run in sequence, so an exception from one folder leaves the later folders untouched.
	 */
	public static void renameFilesFromExternalDirectory(Context act) throws Exception{
		
		//strips the 1_ , 2_ and 3_ prefix from the file names in the folders below
				
		//for news aap
	
		String storagePath_str1 = act.getResources().getString(R.string.IMAGE_NEWS_AAP_FOLDER_NAME);
		renameFiles(act,storagePath_str1);
		
		//for dashboard videos
		String storagePath_str2 = act.getResources().getString(R.string.IMAGE_VIDEO_INDAGCOR2010_FOLDER_NAME);
		renameFiles(act,storagePath_str2);
		String storagePath_str3 = act.getResources().getString(R.string.IMAGE_VIDEO_MUST_WATCH_FOLDER_NAME);
		renameFiles(act,storagePath_str3);
		
		//for live tv
		String storagePath_str4 = act.getResources().getString(R.string.IMAGE_LIVETV_HANGOUT_FOLDER_NAME);
		renameFiles(act,storagePath_str4);
		
		//for events
		String storagePath_str5 =  act.getResources().getString(R.string.IMAGE_EVENTS_FOLDER_NAME);
		renameFiles(act,storagePath_str5);
		
		//for team profiles
		String storagePath_str6 = act.getResources().getString(R.string.IMAGE_TEAM_PROFILES_FOLDER_NAME);
		renameFiles(act,storagePath_str6);
		
		//for description of  news aap
      	String xmlFolder = act.getResources().getString(R.string.XML_FOLDERNAME);
      	String xml_News_Aap_Folder = act.getResources().getString(R.string.NEWS_APP_XML_FOLDERNAME);
      	
      	String storagePath_str7 = xmlFolder+pathSeparator+xml_News_Aap_Folder;
      	renameFiles(act,storagePath_str7); 

		 // for facebook
		 String storagePath_str8 = act.getResources().getString(R.string.IMAGE_NEWS_FACEBOOK_FOLDER_NAME);
		 renameFiles(act,storagePath_str8);
	}

	private static void renameFiles(Context act, String storagePath_str) throws Exception 
	{
	
		// The folder lives under the app-specific external files directory. If it does not exist,
		// or listFiles returns null because the path is not a readable directory, nothing is
		// renamed.
		File storagePath_NewsImages = new File(act.getExternalFilesDir(null)+pathSeparator+storagePath_str);
		
		 if(storagePath_NewsImages.exists())
		 {
			 File[] files= storagePath_NewsImages.listFiles();
			 if (files!=null)
			 {
				 for (int i=0; i < files.length; i++)
				 {
					 
					 String fileName = files[i].getName();
					 
					 
					 //if the filename has the pattern 1_ or 2_ or 3_
					 if( (fileName.startsWith("1_")) || ( fileName.startsWith("2_")) 
							 || ( fileName.startsWith("3_" ) )  )
					 {
						//strip the prefix
						 String newName  = fileName.substring(2);
						 // Only the first two characters are dropped, so 2_abc.jpg becomes
						 // abc.jpg, while 1_2_abc.jpg becomes 2_abc.jpg and keeps its second
						 // prefix until another run. Names starting with any other prefix, such as
						 // 4_, are left as they are.
						 File from = new File(storagePath_NewsImages,fileName);
						 File to = new File(storagePath_NewsImages,newName);
						 from.renameTo(to);
						 Log.i(TAG,"file is getting renamed from : "+from +  " to : "+to);
					 }
				 }
					

			 }
		}
		
	}
	
	/**
	 * Deletes every entry in the item type's external folder whose name is not in dataList, so
	 * dataList must hold the bare file names to keep, as Strings. contains compares with equals,
	 * so an entry of another type, or one that includes a folder path, never matches. An empty
	 * list therefore empties the folder, and a missing folder does nothing.
	 */
	public static void deleteUnUsedfiles(Context act, ArrayList dataList, int itemType){
		
		String storagePath_str = getExternalStorageFolderName(act,itemType);
		File storagePath_NewsImages = new File(act.getExternalFilesDir(null)+pathSeparator+storagePath_str);
		 if(storagePath_NewsImages.exists())
		 {
			 File[] files= storagePath_NewsImages.listFiles();
			 if (files!=null)
			 {
				 for (int i=0; i < files.length; i++)
				 {
					 String fileName = files[i].getName();
					 if (dataList.contains(fileName)){
					 }else{
						// File.delete removes a file or an empty directory; a subdirectory that
						// still has contents is not removed by it.
						files[i].delete();
						Log.i("Helper_deleteUnUsedfiles deleting file named :  ", fileName);
					 }
				 }
					

			 }
		}
	}
	
	
	public static void setMarginOnFrameLayout( Context act,FrameLayout.LayoutParams params, FrameLayout fl,int screenMargin)
	{
		   // Devices below API level 14 (Ice Cream Sandwich) get no margin; newer ones get
		   // screenMargin in dp.
		   int marginInDp = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 0 : screenMargin;
	 	   // applyDimension with COMPLEX_UNIT_DIP multiplies by the display's density factor, and
	 	   // the int cast truncates. So 5 dp at density 2.0 gives 10 px, and 3 dp at density 1.5
	 	   // gives 4.5, stored as 4.
	 	   int marginInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, act.getResources().getDisplayMetrics()) ;
	 	   // The same pixel margin goes on all four sides. params is only modified here and is not
	 	   // attached to fl by this method.
	 	   params.setMargins(marginInPixel, marginInPixel, marginInPixel, marginInPixel);
	 	   // This background colour is the only difference from setMarginOnFrameLayout4StateHome,
	 	   // which uses black.
	 	   fl.setBackgroundResource(R.color.pager_border_grey_color);
	}
	
	//for state home page margin.
	public static void setMarginOnFrameLayout4StateHome( Context act,FrameLayout.LayoutParams params, FrameLayout fl,int screenMargin)
	{
		   int marginInDp = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 0 : screenMargin;
	 	   int marginInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, act.getResources().getDisplayMetrics()) ;
	 	   params.setMargins(marginInPixel, marginInPixel, marginInPixel, marginInPixel);
	 	   fl.setBackgroundResource(R.color.black);
	}
	
	
	//function will be int 'bytes'...converted to 'mb'....and then round off to 2 decimal places....return value of type double
	public static double getPhotoVideoSizeInMb(long size)
	{
			double finalValue = 0;
			try
			{
				DecimalFormat df = new DecimalFormat("0.00");
				// Divides by 1E06, giving decimal megabytes rather than units of 1,048,576 bytes,
				// so 1,500,000 bytes gives 1.5 and 1,234,567 gives 1.234567 before rounding.
				double sizeMB = (double) size/1E06;
				// DecimalFormat rounds to two places with its default half-even mode, so 1.234567
				// becomes the text 1.23. The same instance parses it back, which keeps the default
				// locale's decimal separator consistent between format and parse.
				String formate = df.format(sizeMB);
				// parse returns a Number, and doubleValue gives 1.23 in that example. Any
				// exception leaves the result at 0, the same value a size of 0 bytes gives.
				finalValue = df.parse(formate).doubleValue();
			}
			catch(Exception e)
			{
				
			}
		
		return finalValue;
	}
	
}
