/*
 * Checks how ParseJSONData.parseMainData turns one main-data response into the static fields of
 * MyApplication: the profile, the about text, the calculator, link, news and counter lists, the
 * space object and the version info. MAIN_DATA is single-quoted JSON, which org.json's lenient
 * parser accepts. Each test builds its own JSONObject from it, so one test's edits never reach
 * another. The lists are static and shared by every test, so resetLists replaces them first, and
 * the assertions then read the items back in the order the arrays list them.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.quararo.msapp.googleplay.Models.Calculator;
import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ParseJSONData.parseMainData on an update-main-data response (shape per the API survey, E8). */
@RunWith(RobolectricTestRunner.class)
public class ParseJSONDataTest {

    /**
     * Built so each branch shows: calculator 1 is active and calculator 2 is not, news 10 has one
     * nested link and no image-flag key, and news 11 has the flag and no link array. The counters
     * list content 11 second, with a favourite count of 4.
     */
    private static final String MAIN_DATA = "{'Error':0,'Message':'success','NewChanges':true,"
            + "'Physcian':{'PhysicianID':42,'FullName':'Dr. Eva Klein','Email':'eva@example.org','smallbio':'MS clinic',"
            + "'Speciality':'Neurologist','ProfilePicture':'','AllowChat':true,'ChatID':5,'HospitalName':'City Hospital',"
            + "'CountryName':'Germany','CityName':'Berlin','CountryID':49,'CityID':7,'NotificationsCount':2},"
            + "'AboutApp':{'About':'<p>About</p>'},"
            + "'Calculators':[{'CalculatorID':1,'CalculatorName':'EDSS','CalculatorColor':'#ffc832',"
            + "'CalculatorDescription':'<p>EDSS</p>','IsActive':true},"
            + "{'CalculatorID':2,'CalculatorName':'FSS','CalculatorColor':'#3cb4e6','CalculatorDescription':'','IsActive':false}],"
            + "'MerckLinks':[{'ID':3,'LinkTitle':'Society','LinkUrl':'http://127.0.0.1:8765/s','ImageUrl':'','IsActive':true}],"
            + "'Contents':[{'ContentId':10,'Title':'New study','Abstract':'Short','ContentHtml':'<p>x</p>','FullContent':'',"
            + "'ContentLink':'','Image':'http://127.0.0.1:8765/images/10.png','Isactive':true,'ContentDate':'03/05/2024',"
            + "'IsFavorite':false,'IsLike':true,'NewsContentLinks':[{'ID':100,'FK_NewsContent':10,'LinkTitle':'Paper',"
            + "'LinkURL':'http://127.0.0.1:8765/p','IsActive':true}]},"
            + "{'ContentId':11,'Title':'Congress','Abstract':'','ContentHtml':'','FullContent':'Text','ContentLink':'',"
            + "'Image':'','Isactive':true,'ContentDate':'04/05/2024','IsFavorite':true,'IsLike':false,'IsNewsDetailsImgFlag':true}],"
            + "'Contentsdetails':[{'ContentID':10,'ViewsCount':7,'LikesCount':2,'FavoriteCount':1},"
            + "{'ContentID':11,'ViewsCount':3,'LikesCount':0,'FavoriteCount':4}],"
            + "'MerckSpace':{'ID':1,'Title':'Space','Description':'d','HTML':'<p>s</p>','MerckSpaceType':'about','CreationDate':'2024'},"
            + "'appVersion':{'IosVersion':'1.0','IosForceUpdate':false,'AndroidVersion':'2.0','AndroidForceUpdate':true,'CreationDate':'2024'}}";

    @Before
    public void resetLists() {
        // Fresh empty lists make every size asserted below count only what this test's parse
        // added; without them, items from an earlier test would remain.
        MyApplication.Calculators_List = new ArrayList<>();
        MyApplication.News_List = new ArrayList<>();
        MyApplication.News_Counters_List = new ArrayList<>();
        MyApplication.Useful_Links_List = new ArrayList<>();
    }

    @Test
    public void mainDataFillsProfileCalculatorsNewsAndCounters() throws Exception {
        // A true result means NewChanges was true and the data was stored.
        assertTrue(ParseJSONData.parseMainData(new JSONObject(MAIN_DATA)));

        assertEquals(42, MyApplication.UserProfile.getId());
        assertEquals("Dr. Eva Klein", MyApplication.UserProfile.getFullName());
        assertEquals("eva@example.org", MyApplication.UserProfile.getEmail());
        assertTrue(MyApplication.UserProfile.isAllowChat());
        assertEquals(49, MyApplication.UserProfile.getCountryId());
        assertEquals("<p>About</p>", MyApplication.APP_ABOUT);

        assertEquals(2, MyApplication.Calculators_List.size());
        Calculator edss = MyApplication.Calculators_List.get(0);
        assertEquals(1, edss.getId());
        assertEquals("#ffc832", edss.getColor());
        assertTrue(edss.isActive());
        assertFalse(MyApplication.Calculators_List.get(1).isActive());
        assertEquals("http://127.0.0.1:8765/s", MyApplication.Useful_Links_List.get(0).getUrl());

        assertEquals(2, MyApplication.News_List.size());
        News study = MyApplication.News_List.get(0);
        assertEquals(10, study.getId());
        assertTrue(study.isLike());
        // News 10 has no IsNewsDetailsImgFlag key, so the parser must fall back to false when the
        // key is absent.
        assertFalse(study.isNewsDetailsImgFlag());
        assertEquals(1, study.getNews_links_list().size());
        assertEquals("Paper", study.getNews_links_list().get(0).getLink_title());
        News congress = MyApplication.News_List.get(1);
        assertTrue(congress.isNewsDetailsImgFlag());
        // News 11 has no NewsContentLinks key, yet the parser still gives an empty list rather
        // than null.
        assertEquals(0, congress.getNews_links_list().size());

        // Index 1 follows the array order, so this is the counter entry for content 11.
        NewsCounters counters = MyApplication.News_Counters_List.get(1);
        assertEquals(11, counters.getNews_id());
        assertEquals(4, counters.getFavs_cnt());
        assertEquals("about", MyApplication.MerckSpaceObj.getType());
        assertEquals("2.0", MyApplication.appVersion.androidVersion);
        assertTrue(MyApplication.appVersion.androidForceUpdate);
    }

    @Test
    public void noNewChangesKeepsTheStoredData() throws Exception {
        // The reference is kept so the test can check that a refused update leaves this same list
        // object in place, not a replacement.
        ArrayList<News> before = MyApplication.News_List;
        before.add(new News());
        JSONObject response = new JSONObject(MAIN_DATA);
        // NewChanges set to false and then removed must both return false, covering the explicit
        // and the missing flag.
        response.put("NewChanges", false);
        assertFalse(ParseJSONData.parseMainData(response));
        response.remove("NewChanges");
        assertFalse(ParseJSONData.parseMainData(response));
        assertSame(before, MyApplication.News_List);
        assertEquals(1, MyApplication.News_List.size());
        // Neither refused parse stored anything, so the calculators stay empty as resetLists left
        // them.
        assertEquals(0, MyApplication.Calculators_List.size());

        // an empty Contents array keeps the old news, a present Calculators array replaces the list
        response.put("NewChanges", true);
        response.put("Contents", new org.json.JSONArray());
        // NewChanges is true again, so this parse is accepted even though the news array is empty.
        assertTrue(ParseJSONData.parseMainData(response));
        assertEquals(1, MyApplication.News_List.size());
        assertEquals(2, MyApplication.Calculators_List.size());
    }
}
