/*
 * Exercises the app's SQLite table helpers through their static methods under Robolectric. Every
 * test starts from emptied tables, so row counts and first-row reads depend only on what that test
 * writes. Patients are added, looked up by exact name and by their generated key, then updated.
 * Calculator history rows hang off a patient key and a calculator number, news rows carry links
 * plus a separate counters row keyed by news id, and the physician table holds one profile read
 * back without a key. News and link fixtures come from the two private factories at the end of the
 * class.
 */
package de.quararo.msapp.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.DBHelper.NewsCountersTable;
import de.quararo.msapp.googleplay.DBHelper.NewsLinksTable;
import de.quararo.msapp.googleplay.DBHelper.NewsTable;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.DBHelper.PhysicianTable;
import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.Models.News;
import de.quararo.msapp.googleplay.Models.NewsCounters;
import de.quararo.msapp.googleplay.Models.NewsLinks;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.Models.UserProfile;
import de.quararo.msapp.googleplay.Utilities.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SQLite layer as the screens use it: the app's MyApplication opens DBHandler, the screens call
 * the static *Table helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class DBLayerTest {

    /**
     * Runs before each test, so counts such as two patients or one active news item reflect only
     * rows the test itself wrote.
     */
    @Before
    public void emptyTables() {
        // the screens clear these on login / main-data refresh in the same way
        PatientTable.clearTable();
        CalcHistoryTable.clearTable();
        NewsTable.clearTable();
        NewsCountersTable.clearTable();
        PhysicianTable.clearTable();
    }

    /** AddPatientFragment / EditPatientProfileActivity / PatientProfileActivity. */
    @Test
    public void patientAddFindUpdateAndDuplicateName() {
        // On an empty table the name check gives 0; after the add below the same name gives -1,
        // which is the value the add screens treat as a duplicate.
        assertEquals(0, PatientTable.checkIfPatientExist("Anna Meier"));
        // Argument order is id, name, birth date, gender, hospital, diagnosis date, treatment,
        // comments, as the getters read back further down confirm; the call returns true once the
        // row is written.
        assertTrue(PatientTable.addPatient("P-1", "Anna Meier", "05-03-1980", "Female", "City Hospital",
                "01-02-2010", "Cladribine", "first visit"));
        PatientTable.addPatient("P-2", "Ben Roth", "11-12-1975", "Male", "North Clinic", "03-04-2015", "", "");

        // the name check the add screens run before adding: exact and case-sensitive
        assertEquals(-1, PatientTable.checkIfPatientExist("Anna Meier"));
        // The same name in lower case gives 0, so the comparison is case-sensitive.
        assertEquals(0, PatientTable.checkIfPatientExist("anna meier"));
        // An unknown name yields null rather than an empty Patient, so callers must null-check.
        assertNull(PatientTable.getPatientUsingName("Carl Unknown"));

        ArrayList<Patient> all = PatientTable.getAllPatient();
        assertEquals(2, all.size());
        // The key is generated by the table, so the test reads it back by name instead of assuming
        // a value.
        Patient anna = PatientTable.getPatientUsingName("Anna Meier");
        Patient byKey = PatientTable.getPatient(anna.getIdKey());
        assertEquals("P-1", byKey.getPatient_id());
        assertEquals("05-03-1980", byKey.getBirth_date());
        assertEquals("Female", byKey.getGender());
        assertEquals("City Hospital", byKey.getHospital_name());
        assertEquals("01-02-2010", byKey.getDiagnose_date());
        assertEquals("Cladribine", byKey.getTreatment());
        assertEquals("first visit", byKey.getComments());

        // Unlike addPatient, hospital comes before gender here; the return value is the number of
        // rows changed, 1 for an existing key.
        assertEquals(1, PatientTable.updatePatientData(anna.getIdKey(), "P-1b", "Anna Schulz", "05-03-1980",
                "West Hospital", "Female", "01-02-2011", "Interferon", "moved"));
        Patient updated = PatientTable.getPatient(anna.getIdKey());
        assertEquals("Anna Schulz", updated.getPatient_name());
        assertEquals("P-1b", updated.getPatient_id());
        assertEquals("West Hospital", updated.getHospital_name());
        assertEquals("01-02-2011", updated.getDiagnose_date());
        assertEquals("Interferon", updated.getTreatment());
        // After the rename the old name no longer matches and the new one does, so the duplicate
        // check follows the stored name.
        assertEquals(0, PatientTable.checkIfPatientExist("Anna Meier"));
        assertEquals(-1, PatientTable.checkIfPatientExist("Anna Schulz"));
        // Key 9999 matches no row, so 0 rows change and no exception is raised.
        assertEquals(0, PatientTable.updatePatientData(9999, "x", "x", "", "", "", "", "", ""));
    }

    /** Personal_Info_Activity saves results; CalcHistoryActivity lists them per patient / calculator. */
    @Test
    public void calculatorHistoryPerPatientAndPerCalculator() {
        // Every field except id and name may be an empty string.
        PatientTable.addPatient("P-1", "Anna Meier", "", "", "", "", "", "");
        PatientTable.addPatient("P-2", "Ben Roth", "", "", "", "", "", "");
        int anna = PatientTable.getPatientUsingName("Anna Meier").getIdKey();
        int ben = PatientTable.getPatientUsingName("Ben Roth").getIdKey();

        // Arguments are patient key, calculator number, a label, date, more-info, result and
        // result detail; the getters checked below confirm the last four positions.
        CalcHistoryTable.AddCalc(anna, 1, "baseline", "01/02/2024", "", "3.5", "detail-1");
        CalcHistoryTable.AddCalc(anna, 1, "follow-up", "01/08/2024", "", "4.0", "detail-2");
        CalcHistoryTable.AddCalc(anna, 6, "", "05/03/2024", "70,5-3-2024,1", "8", "3&2|2&1");
        CalcHistoryTable.AddCalc(ben, 1, "", "02/02/2024", "", "2.0", "");

        // getAllcalcs filters by patient only, so 3 of the 4 rows come back.
        ArrayList<ClacHistory> annaAll = CalcHistoryTable.getAllcalcs(anna);
        assertEquals(3, annaAll.size());
        // Calculator number comes first and patient key second; calculator 1 yields this patient's
        // two rows in insertion order, "3.5" before "4.0".
        ArrayList<ClacHistory> annaEdss = CalcHistoryTable.getAllCalcHistory(1, anna);
        assertEquals(2, annaEdss.size());
        assertEquals(Arrays.asList("3.5", "4.0"), Arrays.asList(annaEdss.get(0).getResult(), annaEdss.get(1).getResult()));
        ClacHistory cladribine = CalcHistoryTable.getAllCalcHistory(6, anna).get(0);
        assertEquals(anna, cladribine.getPatien_id());
        assertEquals("70,5-3-2024,1", cladribine.getMore_info());
        assertEquals("3&2|2&1", cladribine.getResult_detail());
        assertEquals("05/03/2024", cladribine.getCalc_date());
        // The other patient's single calculator-1 row and no calculator-6 rows show that both
        // filters apply together.
        assertEquals(1, CalcHistoryTable.getAllCalcHistory(1, ben).size());
        assertEquals(0, CalcHistoryTable.getAllCalcHistory(6, ben).size());
    }

    /** MainPageFragment stores news, links and counters; offline it reloads them; News_Activity updates them. */
    @Test
    public void newsWithLinksAndCounters() {
        // Id 10 is active with two links and id 11 is inactive with none.
        ArrayList<News> list = new ArrayList<>(Arrays.asList(
                news(10, true, link(100, 10, "Guideline"), link(101, 10, "Study")),
                news(11, false)));
        // Links travel inside each News object and come back with getAllNews, so no separate link
        // insert is needed here.
        assertTrue(NewsTable.AddNews(list));
        NewsCounters counters = new NewsCounters();
        counters.setNews_id(10);
        counters.setViews_cnt(7);
        counters.setLikes_cnt(2);
        counters.setFavs_cnt(1);
        assertTrue(NewsCountersTable.AddNewsCounters(new ArrayList<>(Arrays.asList(counters))));

        // only active news come back, with their flags and links
        ArrayList<News> stored = NewsTable.getAllNews();
        // Only id 10 is returned because id 11 was stored inactive.
        assertEquals(1, stored.size());
        News item = stored.get(0);
        assertEquals(10, item.getId());
        assertEquals("Title 10", item.getTitle());
        assertEquals("<p>html</p>", item.getContent_html());
        assertTrue(item.isActive());
        // The like and favourite flags come from the news factory, which always sets like false
        // and fav true.
        assertFalse(item.isLike());
        assertTrue(item.isFav());
        assertEquals(2, item.getNews_links_list().size());
        assertEquals("Guideline", item.getNews_links_list().get(0).getLink_title());
        // Links come back in insertion order, so index 1 is link 101 and its URL ends with that
        // id.
        assertEquals("http://127.0.0.1:8765/links/101", item.getNews_links_list().get(1).getLink_URL());
        assertEquals(10, item.getNews_links_list().get(1).getNews_id());

        // a like and new counters are kept
        assertEquals(1, NewsTable.update_Like_Status(true, 10));
        assertTrue(NewsTable.getAllNews().get(0).isLike());
        // Arguments are news id, likes, favourites, views, as the asserts below show: 3 likes, 1
        // favourite, 8 views.
        NewsCountersTable.update_Counters(10, 3, 1, 8);
        NewsCounters c = NewsCountersTable.getAllNewsCounters().get(0);
        assertEquals(10, c.getNews_id());
        assertEquals(3, c.getLikes_cnt());
        assertEquals(1, c.getFavs_cnt());
        assertEquals(8, c.getViews_cnt());

        // an empty list is refused
        assertFalse(NewsTable.AddNews(new ArrayList<News>()));
    }

    /** The next main data clears and stores the news again; rows that are not written are not counted. */
    @Test
    public void newsStoredAgainKeepTheNewLinks_rowsNotWrittenAreNotSaved() {
        // The first store of news 10 with link 100 under its first title.
        ArrayList<News> first = new ArrayList<>(Arrays.asList(news(10, true, link(100, 10, "Guideline"))));
        assertTrue(NewsTable.AddNews(first));
        NewsTable.clearTable();
        // Stored again after clearing the news table, the link with the same id now reads back
        // with the new title.
        assertTrue(NewsTable.AddNews(new ArrayList<>(Arrays.asList(news(10, true, link(100, 10, "Guideline 2024"))))));
        assertEquals("Guideline 2024", NewsTable.getAllNews().get(0).getNews_links_list().get(0).getLink_title());

        // the same ids once more, without clearing: nothing is written, so nothing is reported saved
        NewsCounters counters = new NewsCounters();
        counters.setNews_id(10);
        ArrayList<NewsCounters> countersList = new ArrayList<>(Arrays.asList(counters));
        // AddNewsCounters returns true only when at least one row is written; the second call
        // finds news id 10 already stored and writes nothing.
        assertTrue(NewsCountersTable.AddNewsCounters(countersList));
        assertFalse(NewsCountersTable.AddNewsCounters(countersList));
        // Link 100 was stored again by the second AddNews, so inserting the first list's copy
        // writes nothing and returns false.
        assertFalse(NewsLinksTable.InsertNewsLinks(first.get(0).getNews_links_list()));
    }

    /** MainPageFragment saves the profile; Edit_User_Profile_Activity / Chat_Main_Activity update it. */
    @Test
    public void physicianProfileSavedThenUpdated() {
        // Every field that the later asserts read is set here, including the numeric ids for chat,
        // country and city.
        UserProfile user = new UserProfile();
        user.setId(42);
        user.setFullName("Dr. Eva Klein");
        user.setUserName("eva");
        user.setEmail("eva@example.org");
        user.setSpeciality("Neurologist");
        user.setSmallBio("MS clinic");
        user.setImageUrl("");
        user.setAllowChat(false);
        user.setChatId(5);
        user.setMobileNo("0123");
        user.setHospital("City Hospital");
        user.setCountryName("Germany");
        user.setCountryId(49);
        user.setCityName("Berlin");
        user.setCityId(7);
        assertTrue(PhysicianTable.AddPhysician(user));

        // getPhysicianData takes no key: it reads the one stored profile.
        UserProfile saved = PhysicianTable.getPhysicianData();
        assertEquals(42, saved.getId());
        assertEquals("Dr. Eva Klein", saved.getFullName());
        assertEquals("eva@example.org", saved.getEmail());
        assertEquals("Neurologist", saved.getSpeciality());
        assertFalse(saved.isAllowChat());
        assertEquals(5, saved.getChatId());
        assertEquals(49, saved.getCountryId());
        assertEquals("Berlin", saved.getCityName());

        // The edits are made on the object held in MyApplication.UserProfile;
        // update_Physician_Data receives only the id, so the new name, hospital and place reach
        // the table through that shared profile.
        MyApplication.UserProfile = saved;
        saved.setFullName("Dr. Eva Klein-Berg");
        saved.setHospital("West Hospital");
        saved.setCountryId(43);
        saved.setCountryName("Austria");
        saved.setCityName("Vienna");
        assertEquals(1, PhysicianTable.update_Physician_Data(42));
        // Image, email and chat permission each have their own update method; update_Allow_Chat
        // takes the flag first and the id second.
        PhysicianTable.update_Physician_Image(42, "http://127.0.0.1:8765/images/eva.jpg");
        PhysicianTable.update_Physician_Email(42, "eva.klein@example.org");
        PhysicianTable.update_Allow_Chat(true, 42);

        UserProfile updated = PhysicianTable.getPhysicianData();
        assertEquals("Dr. Eva Klein-Berg", updated.getFullName());
        assertEquals("West Hospital", updated.getHospital());
        assertEquals(43, updated.getCountryId());
        assertEquals("Austria", updated.getCountryName());
        assertEquals("Vienna", updated.getCityName());
        assertEquals("http://127.0.0.1:8765/images/eva.jpg", updated.getImageUrl());
        assertEquals("eva.klein@example.org", updated.getEmail());
        assertTrue(updated.isAllowChat());
        // The mobile number is touched by none of the updates and keeps its first saved value.
        assertEquals("0123", updated.getMobileNo());

        PhysicianTable.clearTable();
        // Once the table is cleared, the read gives null rather than an empty profile.
        assertNull(PhysicianTable.getPhysicianData());
    }

    /**
     * Builds a news item whose title and image name derive from the id, with fixed HTML, like
     * false and fav true; the given links are put in a new ArrayList.
     */
    private static News news(int id, boolean active, NewsLinks... links) {
        News n = new News();
        n.setId(id);
        n.setTitle("Title " + id);
        n.setBrief("Brief " + id);
        n.setContent("");
        n.setContent_html("<p>html</p>");
        n.setContent_url("");
        n.setImage_url("http://127.0.0.1:8765/images/" + id + ".png");
        n.setDate("03/05/2024");
        n.setActive(active);
        n.setLike(false);
        n.setFav(true);
        n.setNewsDetailsImgFlag(false);
        n.setNews_links_list(new ArrayList<>(Arrays.asList(links)));
        return n;
    }

    /**
     * Builds an active link whose URL ends with the link id, so a test can tell links apart by
     * URL.
     */
    private static NewsLinks link(int id, int newsId, String title) {
        NewsLinks l = new NewsLinks();
        l.setId(id);
        l.setNews_id(newsId);
        l.setLink_title(title);
        l.setLink_URL("http://127.0.0.1:8765/links/" + id);
        l.setActive(true);
        return l;
    }
}
