/*
 * Turns server JSON into the app's model objects. parseMainData, parseMercRequestOptions and
 * parseCountries write their results into static fields on MyApplication, while the other methods
 * build and return new lists or a count. Every method that takes a raw String parses it and reads
 * any data only when its "Message" field equals "success", ignoring case. JSON errors are caught
 * inside each method, so callers never see a JSONException; they get an empty list, null, zero or
 * the part parsed before the failure.
 */
package de.quararo.msapp.googleplay.Utilities;

import de.quararo.msapp.googleplay.Models.AppVersion;
import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.Models.CityModel;
import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.Models.ContactMerkMsgOption;
import de.quararo.msapp.googleplay.Models.CountryModel;
import de.quararo.msapp.googleplay.Models.Expert;
import de.quararo.msapp.googleplay.Models.ExpertMessage;
import de.quararo.msapp.googleplay.Models.ExpertThread;
import de.quararo.msapp.googleplay.Models.MerckSpace;
import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.Models.NewsLinks;
import de.quararo.msapp.googleplay.Models.Notification;
import de.quararo.msapp.googleplay.Models.Survey;
import de.quararo.msapp.googleplay.Models.SurveyQuestion;
import de.quararo.msapp.googleplay.Models.SurveyQuestionAnswer;
import de.quararo.msapp.googleplay.Models.SyncPatientData;
import de.quararo.msapp.googleplay.Models.UsefulLinks;
import de.quararo.msapp.googleplay.Models.Webinar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state of its own; the shared state it fills lives in
 * MyApplication's static fields.
 */
public class ParseJSONData {
	
	
	/**
	 * Applies the sections of a main sync response to MyApplication and returns the NewChanges
	 * flag. Each section is optional and guarded by has(), so an absent key leaves that part of
	 * the app state as it was. Sections run in a fixed order, so an error in one also skips every
	 * section after it.
	 */
	public static boolean parseMainData(JSONObject response_obj){
		
		
		boolean new_change_flag = false;
		
		try {
			
			// Without a NewChanges key the method returns false before touching any shared state.
			if(response_obj.has("NewChanges"))
				new_change_flag = response_obj.getBoolean("NewChanges");
			else
				return new_change_flag;
			
			
			if(!new_change_flag) // there is no data need to be parsed
				return new_change_flag;
						
			
			// Profile fields are written to the shared UserProfile one at a time, so a missing key
			// here leaves the fields set before it updated, the rest unchanged, and skips every
			// later section.
			if(response_obj.has("Physcian")){
				
				JSONObject physcian_object = response_obj.getJSONObject("Physcian");
				
				MyApplication.UserProfile.setId(physcian_object.getInt("PhysicianID"));
				MyApplication.UserProfile.setFullName(physcian_object.getString("FullName"));
				MyApplication.UserProfile.setEmail(physcian_object.getString("Email"));
				MyApplication.UserProfile.setSmallBio(physcian_object.getString("smallbio"));
				MyApplication.UserProfile.setSpeciality(physcian_object.getString("Speciality"));
				
				
				if(physcian_object.getString("ProfilePicture") != null)
					MyApplication.UserProfile.setImageUrl(physcian_object.getString("ProfilePicture"));
				else
					MyApplication.UserProfile.setImageUrl("");
					
							
				MyApplication.UserProfile.setAllowChat(physcian_object.getBoolean("AllowChat"));
				MyApplication.UserProfile.setChatId(physcian_object.getInt("ChatID"));
				MyApplication.UserProfile.setHospital(physcian_object.getString("HospitalName"));
				
				
				
				MyApplication.UserProfile.setCountryName(physcian_object.getString("CountryName"));
				MyApplication.UserProfile.setCityName(physcian_object.getString("CityName"));
				
				MyApplication.UserProfile.setCountryId(physcian_object.getInt("CountryID"));
				MyApplication.UserProfile.setCityId(physcian_object.getInt("CityID"));
				MyApplication.UserProfile.setNotificationCount(physcian_object.getInt("NotificationsCount"));
				
			}
			
			
			if(response_obj.has("AboutApp")){
				
				JSONObject about_anp_object = response_obj.getJSONObject("AboutApp");
				Logging.log("About APP :: " + about_anp_object.toString());
				MyApplication.APP_ABOUT = about_anp_object.getString("About");
				
			}
			
			if(response_obj.has("Calculators")){
				
				// The calculator list is cleared and rebuilt whenever the key is present, so an
				// empty array leaves it empty.
				if(MyApplication.Calculators_List.size()>0)
					MyApplication.Calculators_List.clear();
				
				JSONArray calcuators_array = response_obj.getJSONArray("Calculators");
				
				for(int i=0;i<calcuators_array.length();i++){
					
					JSONObject calc_object = calcuators_array.getJSONObject(i);
					
					Calculator calculator = new Calculator();
					calculator.setId(calc_object.getInt("CalculatorID"));
					calculator.setName(calc_object.getString("CalculatorName"));
					calculator.setColor(calc_object.getString("CalculatorColor"));
					calculator.setDesc(calc_object.getString("CalculatorDescription"));
					calculator.setActive(calc_object.getBoolean("IsActive"));
					
					
					 MyApplication. Calculators_List.add(calculator);
					
					
				}
			}
			
			// Useful links follow the same clear-then-rebuild rule as calculators.
			if(response_obj.has("MerckLinks")){
				
				if(MyApplication.Useful_Links_List.size()>0)
					MyApplication.Useful_Links_List.clear();
				
				JSONArray merckLinks_array = response_obj.getJSONArray("MerckLinks");
				
				for(int i=0;i<merckLinks_array.length();i++){
					
					JSONObject merck_link_obj = merckLinks_array.getJSONObject(i);
					
					UsefulLinks usefulLinks = new UsefulLinks();
					usefulLinks.setId(merck_link_obj.getInt("ID"));
					usefulLinks.setTitle(merck_link_obj.getString("LinkTitle"));
					usefulLinks.setUrl(merck_link_obj.getString("LinkUrl"));
					
					if(merck_link_obj.getString("ImageUrl") !=null)
						usefulLinks.setImg_url(merck_link_obj.getString("ImageUrl"));
					else
						usefulLinks.setImg_url("");
					
					usefulLinks.setActive(merck_link_obj.getBoolean("IsActive"));
					
					MyApplication. Useful_Links_List.add(usefulLinks);
					
					
				}
			}
			
			if(response_obj.has("Contents")){
					
				 JSONArray contents_array = response_obj.getJSONArray("Contents");
				
				 // Unlike calculators and links, an empty Contents array keeps the previous
				 // News_List, because the list is cleared only when at least one item arrives.
				 if(contents_array.length()>0){
					 
					 if(MyApplication.News_List.size()>0)
							MyApplication.News_List.clear();
					 
					 for(int i=0;i<contents_array.length();i++){
						 
						 JSONObject content_object = contents_array.getJSONObject(i);
						 
						 News news = new News();
						 
						 news.setId(content_object.getInt("ContentId"));
						 news.setTitle(content_object.getString("Title"));
						 news.setBrief(content_object.getString("Abstract"));
						 news.setContent_html(content_object.getString("ContentHtml"));
						 news.setContent(content_object.getString("FullContent"));
						 news.setContent_url(content_object.getString("ContentLink"));
						 news.setImage_url(content_object.getString("Image"));
						 news.setActive(content_object.getBoolean("Isactive"));
						 news.setDate(content_object.getString("ContentDate"));
						 news.setFav(content_object.getBoolean("IsFavorite"));
						 news.setLike(content_object.getBoolean("IsLike"));
						 
						 
						 // IsNewsDetailsImgFlag is the only optional field on a content item;
						 // without it the flag is false.
						 if(content_object.has("IsNewsDetailsImgFlag"))
							 news.setNewsDetailsImgFlag(content_object.getBoolean("IsNewsDetailsImgFlag"));
						 else
							 news.setNewsDetailsImgFlag(false);
						 
						 
						 // Each News gets a non-null link list, empty when NewsContentLinks is
						 // absent, so readers of the list never need a null check.
						 if(content_object.has("NewsContentLinks")){
							 
							 JSONArray newsLinks_array = content_object.getJSONArray("NewsContentLinks");
							 ArrayList<NewsLinks> links_list = new ArrayList<NewsLinks>();
							 
							 for(int j=0;j<newsLinks_array.length();j++){
								 
								 JSONObject news_link_object = newsLinks_array.getJSONObject(j);
								 NewsLinks newsLinks = new NewsLinks();
								
								 newsLinks.setId(news_link_object.getInt("ID"));
								 newsLinks.setNews_id(news_link_object.getInt("FK_NewsContent"));
								 newsLinks.setLink_title(news_link_object.getString("LinkTitle"));
								 newsLinks.setLink_URL(news_link_object.getString("LinkURL"));
								 newsLinks.setActive(news_link_object.getBoolean("IsActive"));
								 
								 links_list.add(newsLinks);
								 
							 }
							 news.setNews_links_list(links_list);
						 }else
							 news.setNews_links_list(new ArrayList<NewsLinks>());
						 
						 MyApplication.News_List.add(news);
						 
						 
						 
					 }
				 }
			 }
				
				
				// Counters carry the content id in news_id, which ties each entry to the News item
				// with the same id; the list is cleared and rebuilt even when the array is empty.
				if(response_obj.has("Contentsdetails")){
					
					if(MyApplication.News_Counters_List.size()>0)
						MyApplication.News_Counters_List.clear();
					
			      JSONArray counters_array = response_obj.getJSONArray("Contentsdetails");
				
				for(int i=0;i<counters_array.length();i++){
					
					JSONObject counter_object = counters_array.getJSONObject(i);
					
					NewsCounters newsCounters = new NewsCounters();
					newsCounters.setNews_id(counter_object.getInt("ContentID"));
					newsCounters.setViews_cnt(counter_object.getInt("ViewsCount"));
					newsCounters.setLikes_cnt(counter_object.getInt("LikesCount"));
					newsCounters.setFavs_cnt(counter_object.getInt("FavoriteCount"));
					
					
					 MyApplication.News_Counters_List.add(newsCounters);
					
					
				}
				
				}
				
				// MerckSpaceObj is replaced as a whole object; without the key the previous one
				// stays.
				if(response_obj.has("MerckSpace")){
					
					JSONObject merchSpace_object = response_obj.getJSONObject("MerckSpace");
					MerckSpace merckSpace = new MerckSpace();
					
					merckSpace.setId(merchSpace_object.getInt("ID"));
					merckSpace.setTitle(merchSpace_object.getString("Title"));
					merckSpace.setDesc(merchSpace_object.getString("Description"));
					merckSpace.setHtml(merchSpace_object.getString("HTML"));
					merckSpace.setType(merchSpace_object.getString("MerckSpaceType"));
					merckSpace.setCreationDate(merchSpace_object.getString("CreationDate"));
					
					
					MyApplication.MerckSpaceObj = merckSpace;
					
				}
				
				// appVersion holds both platforms' version strings and force-update flags; it is
				// replaced only when the key is present.
				if(response_obj.has("appVersion")){
					
					JSONObject appVersion_object = response_obj.getJSONObject("appVersion");
					AppVersion appVersion = new AppVersion();
					appVersion.setIosVersion(appVersion_object.getString("IosVersion"));
					appVersion.setIosForceUpdate(appVersion_object.getBoolean("IosForceUpdate"));
					appVersion.setAndroidVersion(appVersion_object.getString("AndroidVersion"));
					appVersion.setAndroidForceUpdate(appVersion_object.getBoolean("AndroidForceUpdate"));
					appVersion.setCreationDate(appVersion_object.getString("CreationDate"));
					
					MyApplication.appVersion = appVersion;
					
				}
					
			
			
		} catch (JSONException e) {
			
			
				// After a JSONException the method still returns the flag read earlier, which is
				// true at this point, while the sections applied before the error keep their new
				// values.
				Logging.log("KeyWord"+e.getMessage());
			
		}catch (Throwable e) {
			
		
			
		}
		
		
		// True means the response carried changes and at least the sections before any error were
		// applied; false means NewChanges was missing or false.
		return new_change_flag;
}
	
	
	/**
	 * Adds one message option per entry in Requests to MyApplication.Options_List. The list is not
	 * cleared here, so each call adds its entries after any already present. Each option starts
	 * with value 0.
	 */
	public static void parseMercRequestOptions(JSONObject response){
			
try {
		
		if(response.has("Requests")){
			
			JSONArray requests_array = response.getJSONArray("Requests");
			
			for(int i=0;i<requests_array.length();i++){
				
				JSONObject request_obj = requests_array.getJSONObject(i);
				
				ContactMerkMsgOption merkMsgOption = new ContactMerkMsgOption();
				merkMsgOption.setId(request_obj.getInt("ID"));
				merkMsgOption.setText(request_obj.getString("RequestName"));
				merkMsgOption.setValue(0);
				merkMsgOption.setAdversEvent(request_obj.getBoolean("IsAdverseEvent"));
				
				MyApplication.Options_List.add(merkMsgOption);
				
			}
			
		}
		
	} catch (JSONException e) {
	
			Logging.log("KeyWord"+e.getMessage());
		
	}
	
}
	
	
/**
 * Returns counts in a fixed order: index 0 likes, 1 favorites, 2 views. For example
 * {"Message":"Success","LikeCount":4,"FavoriteCount":2,"ViewsCount":30} gives [4, 2, 30]. Any
 * other message, a missing field or bad JSON gives an empty list, so callers should check the size
 * before reading the indexes.
 */
public static ArrayList<Integer> parseNews_Like_Favorite_Count_Response(String response){
			
	ArrayList<Integer> nums = new ArrayList<Integer>();
			
	try {
		
		JSONObject object = new JSONObject(response);
		 
		// A missing Message key throws, is caught below, and leaves the list empty, the same as a
		// non-success message.
		if(object.getString("Message").equalsIgnoreCase("success")){
			 
			 int like_cnt = object.getInt("LikeCount");
			 int fav_cnt = object.getInt("FavoriteCount");
			 // All three counts are read before any is added, so the result holds either all three
			 // values or none.
			 int views_cnt = object.getInt("ViewsCount");
			 
			 nums.add(like_cnt);
			 nums.add(fav_cnt);
			 nums.add(views_cnt);
			 
		 }
		
		} catch (JSONException e) {
		
			e.printStackTrace();
		
		}
	
		return nums;	
			
}
		
/**
 * Builds one Expert per item in Experts, in server order. An error in an item returns the experts
 * parsed before it.
 */
public static ArrayList<Expert> parseExperts_List(String response){
	
	ArrayList<Expert> exoerts = new ArrayList<Expert>();
	
	try {
		
		JSONObject object = new JSONObject(response);
		 
		if(object.getString("Message").equalsIgnoreCase("success")){
			 
			 JSONArray experts_array = object.getJSONArray("Experts");
			 
			 for(int i=0;i<experts_array.length();i++){
				 
				 JSONObject expert_obj = experts_array.getJSONObject(i);
				 
				 Expert expert = new Expert();
				 expert.setId(expert_obj.getInt("Id"));
				 expert.setFullName(expert_obj.getString("FullName"));
				 expert.setImageUrl(expert_obj.getString("Image"));
				 expert.setSpeciality(expert_obj.getString("Speciality"));
				 expert.setSmallBio(expert_obj.getString("SmallBio"));
				 expert.setHospital(expert_obj.getString("Hospital"));
				 expert.setAvailableFrom(expert_obj.getString("AvaliableFrom"));
				 expert.setAvailableTo(expert_obj.getString("AvalibleTo"));
				
				 exoerts.add(expert);
			 
			 }
			
		 }
		
		} catch (JSONException e) {
		
			e.printStackTrace();
		
		}
	
	return exoerts;
	
}

/**
 * Builds question threads, each holding its messages, each message with at most one reply.
 * Messages and Reply are required on every item; a missing one ends parsing and returns the
 * threads completed before it.
 */
public static ArrayList<ExpertThread> parseExpertMessages_List(String response){
	
	ArrayList<ExpertThread> experts_threads = new ArrayList<ExpertThread>();
	
	try {
		
		JSONObject object = new JSONObject(response);
		 
		if(object.getString("Message").equalsIgnoreCase("success")){
			 
			 JSONArray threads_array = object.getJSONArray("Qusestions");
			 
			 for(int i=0;i<threads_array.length();i++){
				 
				 JSONObject thread_obj = threads_array.getJSONObject(i);
				 
				 ExpertThread expertThread = new ExpertThread();
				 expertThread.setId(thread_obj.getInt("ThreadID"));
				 expertThread.setTitle(thread_obj.getString("Title"));
				 expertThread.setDate(thread_obj.getString("Date"));
				
				 
				 JSONArray messages_array = thread_obj.getJSONArray("Messages");
				 
				 ArrayList<ExpertMessage> ExpertMessages_list = new ArrayList<ExpertMessage>();
				 
				 for(int j=0;j<messages_array.length();j++){
					 
					 JSONObject message_obj = messages_array.getJSONObject(j);
					 
					 ExpertMessage expertMessage = new ExpertMessage();
					 expertMessage.setMsg_id(message_obj.getLong("MessageID"));
					 expertMessage.setMsg(message_obj.getString("Message"));
					 expertMessage.setMsg_date(message_obj.getString("MessageDate"));
					
					 
					 JSONArray reply_array = message_obj.getJSONArray("Reply");
					 // Only the first reply is read. A message without one gets reply id -1 and
					 // empty reply text and date, so -1 marks an unanswered message.
					 if(reply_array.length()>0){
						 
						 JSONObject reply_obj = reply_array.getJSONObject(0);
						 
						 expertMessage.setReply_id(reply_obj.getLong("ReplyID"));
						 expertMessage.setReplay(reply_obj.getString("Reply"));
						 expertMessage.setReplay_date(reply_obj.getString("ReplyDate"));
						 
						 
						
					 }else{
						 
						 expertMessage.setReply_id(-1);
						 expertMessage.setReplay("");
						 expertMessage.setReplay_date("");
					 }
					 
					
					 ExpertMessages_list.add(expertMessage);
				 
				}
				 
				 // The thread is added only after all its messages parse, so a failure never
				 // leaves a half-filled thread in the result.
				 expertThread.setMessages_List(ExpertMessages_list);
				 experts_threads.add(expertThread);
			 
			 }
			
		 }
		
		} catch (JSONException e) {
		
			e.printStackTrace();
		
		}
	
	return experts_threads;
	
}


/**
 * Unlike the other list parsers this starts as null: a non-success message or a failure before the
 * Surveys array is read returns null. After that point it returns a list, possibly partly filled
 * if a later item fails.
 */
public static ArrayList<Survey> parseSurveys_List(String response){
	
	ArrayList<Survey> surves = null;
	
	try {
		
		JSONObject object = new JSONObject(response);
		 
		if(object.getString("Message").equalsIgnoreCase("success")){
			 
			 JSONArray surveys_array = object.getJSONArray("Surveys");
			 surves = new ArrayList<Survey>();
			 
				 for(int i=0;i<surveys_array.length();i++){
					 
					 JSONObject survey_obj = surveys_array.getJSONObject(i);
					 
					 Survey survey = new Survey();
					 survey.setId(survey_obj.getInt("SurveyID"));
					 survey.setTitle(survey_obj.getString("SurveyTitle"));
					 survey.setImageUrl(survey_obj.getString("SurveyImage"));
					 survey.setDate(survey_obj.getString("SurveyDate"));
					 // IsAnswered is read as a string, so the survey status keeps whatever text
					 // form the server sends.
					 survey.setStatus(survey_obj.getString("IsAnswered"));
					 survey.setShowAnswer(survey_obj.getBoolean("ShowResult"));
					 
					 JSONArray question_array = survey_obj.getJSONArray("Questions");
					 
					ArrayList<SurveyQuestion> questions_list = new ArrayList<SurveyQuestion>();
					
					for(int j=0;j<question_array.length();j++){
						
						JSONObject question_obj = question_array.getJSONObject(j);
						
						SurveyQuestion surveyQuestion = new SurveyQuestion();
						surveyQuestion.setId(question_obj.getInt("QuesId"));
						surveyQuestion.setTitle(question_obj.getString("Question"));
						surveyQuestion.setType(question_obj.getString("QuestionType"));
						surveyQuestion.setHasOther(question_obj.getBoolean("HasOther"));
						surveyQuestion.setFinal_answer(question_obj.getString("AnswerValue"));
						
						// Answers is read for every question, so a question without it ends
						// parsing even when its type is not msq.
						JSONArray answers_array = question_obj.getJSONArray("Answers");
						
						ArrayList<SurveyQuestionAnswer> ans_list = new ArrayList<SurveyQuestionAnswer>();
						
						// An msq question gets one entry per listed answer, for example 3 answers
						// give 3 entries. Any other type gets exactly one entry holding RateValue
						// and RateAverage, read from the question itself rather than from its
						// answers.
						if(surveyQuestion.getType().equalsIgnoreCase("msq")){
						
							for(int a=0;a<answers_array.length();a++){
								
								JSONObject answer_object = answers_array.getJSONObject(a);
								
								SurveyQuestionAnswer surveyQuestionAnswer = new SurveyQuestionAnswer();
								surveyQuestionAnswer.setId(answer_object.getInt("AnswerId"));
								surveyQuestionAnswer.setAnswer(answer_object.getString("Answer"));
								surveyQuestionAnswer.setAnswer_result(answer_object.getString("AnswerResult"));
								surveyQuestionAnswer.setOther(answer_object.getBoolean("IsOther"));
								
								
								ans_list.add(surveyQuestionAnswer);
								
								
							}
						}else{
							
								
								SurveyQuestionAnswer surveyQuestionAnswer = new SurveyQuestionAnswer();
								surveyQuestionAnswer.setRate_value(question_obj.getString("RateValue"));
								surveyQuestionAnswer.setRate_average(question_obj.getString("RateAverage"));
								
								ans_list.add(surveyQuestionAnswer);
								
								
							
						}	
								// Either branch leaves ans_list with at least one entry for
								// non-msq questions, so rating readers can take index 0.
								surveyQuestion.setQuestions(ans_list);
								questions_list.add(surveyQuestion);
							
						}
						
						survey.setQuestions(questions_list);
						surves.add(survey);
					 }
			}
		 
			
		} catch (JSONException e) {
		
			e.printStackTrace();
		
		}
	
	return surves;
	
}



	/**
	 * Builds one Webinar per item in Webinars, in server order, keeping Status as the server's
	 * string; bad input gives an empty or partly filled list.
	 */
	public static ArrayList<Webinar> parseWebinars_List(String response){
		
		ArrayList<Webinar> webinars = new ArrayList<Webinar>();
		
		try {
			
			JSONObject object = new JSONObject(response);
			 
			if(object.getString("Message").equalsIgnoreCase("success")){
				 
				 JSONArray webinars_array = object.getJSONArray("Webinars");
				 
				 for(int i=0;i<webinars_array.length();i++){
					 
					 JSONObject webinar_obj = webinars_array.getJSONObject(i);
					 
					 Webinar newWebinar = new Webinar();
					 newWebinar.setId(webinar_obj.getInt("Id"));
					 newWebinar.setTitle(webinar_obj.getString("Title"));
					 newWebinar.setDate(webinar_obj.getString("Date"));
					 newWebinar.setHtml(webinar_obj.getString("HTML"));
					 newWebinar. setLink(webinar_obj.getString("Link"));
					 newWebinar.setImageUrl(webinar_obj.getString("Image"));
					 newWebinar.setStatus(webinar_obj.getString("Status"));
					 
					 webinars.add(newWebinar);
				 
				 }
				
			 }
			
			} catch (JSONException e) {

				e.printStackTrace();
			
			}
		
		return webinars;
		
	}
	
/**
 * Returns only notifications whose IsSeen is false; seen ones are skipped.
 */
public static ArrayList<Notification> parseNotification_List(String response){
		
		ArrayList<Notification> notifications = new ArrayList<Notification>();
		
		try {
			
			JSONObject object = new JSONObject(response);
			 
			if(object.getString("Message").equalsIgnoreCase("success")){
				 
				 JSONArray notif_array = object.getJSONArray("Notifications");
				 
				 for(int i=0;i<notif_array.length();i++){
					 
					 JSONObject notif_obj = notif_array.getJSONObject(i);
                     
					 // Because of this filter, setSeen below always stores false.
					 if(!notif_obj.getBoolean("IsSeen")){
					 
						 Notification notification = new Notification();
					 notification.setId(notif_obj.getInt("Id"));
					 notification.setMessage(notif_obj.getString("Message"));
					 notification.setTime( notif_obj.getString("Date"));
					 notification.setType(notif_obj.getString("NotificationType"));
					 // IsSeen is read a second time rather than storing the already checked false.
					 notification.setSeen( notif_obj.getBoolean("IsSeen"));
					 
					 notifications.add(notification);
					 }
				 }
				 
				
			 }
			
			} catch (JSONException e) {

				e.printStackTrace();
			
			}
		
		return notifications;
		
	}



/**
 * Returns Count on success and 0 otherwise, so a failed request and a real zero look the same to
 * the caller.
 */
public static int parseNotificationCount(String response){
	   
	   int count = 0;
	   
	   try {
		
		   JSONObject object = new JSONObject(response);
		   
		   if(object.getString("Message").equalsIgnoreCase("success"))
			   count = object.getInt("Count");
		
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
	   
	   
	   return count;
	   
   }


/**
 * Appends countries and then cities to MyApplication's static lists without clearing them first,
 * so each call adds to what is already there. Each city keeps its CountryID, which links it to a
 * country by id.
 */
public static void parseCountries( String response){
	
	try {
		
		JSONObject object = new JSONObject(response);
		
		// The same case-insensitive check as the other methods, so "Success" and "success" both
		// pass.
		if(object.getString("Message").equalsIgnoreCase("Success")){
			
			JSONArray countries_arr = object.getJSONArray("Countries");
			
			for(int i=0;i<countries_arr.length();i++){
				
				CountryModel countryModel = new CountryModel();
				
				 JSONObject countryObj = countries_arr.getJSONObject(i);
				 countryModel.setId(countryObj.getInt("ID")); 
				 countryModel.setName(countryObj.getString("Name")); 
				 
				 MyApplication.countries.add(countryModel);
				 
			}
			
			// Cities is read only after all countries were appended; if it is missing, the
			// countries stay added and no cities are.
			JSONArray citys_arr = object.getJSONArray("Cities");
			
				for(int i=0;i<citys_arr.length();i++){
					
					CityModel cityModel = new CityModel();
					
					 JSONObject cityObj = citys_arr.getJSONObject(i);
					 
					 cityModel.setId(cityObj.getInt("ID")); 
					 cityModel.setName(cityObj.getString("Name"));
					 cityModel.setCountryId(cityObj.getInt("CountryID"));
					 
					 MyApplication.cities.add(cityModel);
					 
				}
			
			
		}
		
	} catch (JSONException e) {
	
		e.printStackTrace();
	}
	
}




/**
 * Builds one SyncPatientData per item in Patients, each holding patient fields and the calculator
 * history for that patient. A non-success message or an empty array gives an empty list; an error
 * returns the patients completed before it.
 */
public static ArrayList<SyncPatientData> parseSyncPatientData(String response){
	
	
	ArrayList<SyncPatientData> syncPatientData_list = new ArrayList<SyncPatientData>();
	
	try {
		
		JSONObject object = new JSONObject(response);
		
		if(object.getString("Message").equalsIgnoreCase("Success")){
			
			JSONArray patients_arr = object.getJSONArray("Patients");
			
			if(patients_arr.length() > 0){
			
				for(int i=0;i<patients_arr.length();i++){
					
					JSONObject patientObj = patients_arr.getJSONObject(i);
					
					SyncPatientData syncPatientData = new SyncPatientData();
					
					// Patient fields go into the patient object held by each SyncPatientData, and
					// PatientID is kept as a string.
					syncPatientData.patient.setPatient_id(patientObj.getString("PatientID"));
					syncPatientData.patient.setPatient_name(patientObj.getString("PatientName"));
					syncPatientData.patient.setBirth_date(patientObj.getString("BirthDate"));
					syncPatientData.patient.setGender(patientObj.getString("Gender"));
					syncPatientData.patient.setHospital_name(patientObj.getString("HospitalName"));
					syncPatientData.patient.setTreatment(patientObj.getString("Treatment"));
					syncPatientData.patient.setComments(patientObj.getString("Comments"));
					syncPatientData.patient.setDiagnose_date(patientObj.getString("DignosesDate"));
					
					
					// CalculatorHistory is required on every patient, even when empty; each entry
					// links to a calculator through its CalculatorID.
					JSONArray calc_history_array = patientObj.getJSONArray("CalculatorHistory");
					
					if(calc_history_array.length()>0){
						
						for(int j=0;j<calc_history_array.length();j++){
							
							JSONObject calc_obj = calc_history_array.getJSONObject(j);
							
							ClacHistory clacHistory = new ClacHistory();
							
							clacHistory.setCalc_id(calc_obj.getInt("CalculatorID"));
							clacHistory.setCalc_date(calc_obj.getString("CalculatorDate"));
							clacHistory.setComment(calc_obj.getString("Comment"));
							clacHistory.setResult(calc_obj.getString("Result"));
							clacHistory.setMore_info(calc_obj.getString("MoreInfo"));
							clacHistory.setResult_detail(calc_obj.getString("ResultDetails"));
							
							syncPatientData.calcHistory.add(clacHistory);
							
						}
					}
					
					// A patient is added only after its whole history parses, so the list never
					// holds a patient with partial history.
					syncPatientData_list.add(syncPatientData);
					
				}
			}
				
				
			}
		
		
	} catch (JSONException e) {
	
		e.printStackTrace();
	}
	
	return syncPatientData_list;
	
}


	
	
	
}
