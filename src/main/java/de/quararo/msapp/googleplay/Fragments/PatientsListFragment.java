/*
 * Lists the locally stored patients and keeps the local database in step with the server. Each
 * time the fragment resumes, syncPatientData uploads every local patient with its calculation
 * history as one JSON request while a progress indicator shows. On a successful, non-empty reply,
 * the listener callback wipes both local tables and reinserts the server's patients and histories.
 * Whether the sync succeeds or fails, setPatientsList rereads the patient table and shows either
 * the list or the empty-state text. The floating button swaps in AddPatientFragment on the back
 * stack, so coming back resumes this fragment and syncs again.
 */
package de.quararo.msapp.googleplay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.quararo.msapp.googleplay.APIControllers.SyncPatientAPI;
import de.quararo.msapp.googleplay.Activities.MainActivity;
import de.quararo.msapp.googleplay.Adapters.PatientListRecyclerViewAdapter;
import de.quararo.msapp.googleplay.DBHelper.CalcHistoryTable;
import de.quararo.msapp.googleplay.DBHelper.PatientTable;
import de.quararo.msapp.googleplay.Models.ClacHistory;
import de.quararo.msapp.googleplay.Models.Patient;
import de.quararo.msapp.googleplay.Models.SyncPatientData;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.Logging;
import de.quararo.msapp.googleplay.Utilities.LoginParams;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;
import de.quararo.msapp.googleplay.Utilities.ProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientsListFragment extends BaseFragment implements SyncPatientAPI.SyncPatientDataListener {
    View rootView;
    FragmentManager fragmentManager;
    RecyclerView rc_patients_list;
    /**
     * Reassigned from PatientTable in both syncPatientData and setPatientsList. setPatientsList
     * calls clear() on it first, which relies on syncPatientData having assigned it before the
     * request that triggers the callback is sent.
     */
    ArrayList<Patient> patientArrayList;
    PatientListRecyclerViewAdapter recyclerViewAdapter;
    FloatingActionButton add_user;
    private SyncPatientAPI syncPatientAPI;
    /**
     * Created just before the request is sent and dismissed in both callbacks, so it shows only
     * while a sync is pending.
     */
    private ProgressHUD progressHUD;
    TextView no_patient_txt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).change_toolbar(getContext().getResources().getString(R.string.patient_list));
        fragmentManager = getActivity().getSupportFragmentManager();
        rootView = inflater.inflate(R.layout.patient_list_fragment, container, false);
        no_patient_txt = rootView.findViewById(R.id.no_patient_txt);
        add_user = rootView.findViewById(R.id.add_user);
        rc_patients_list = rootView.findViewById(R.id.patients_list_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rc_patients_list.setLayoutManager(layoutManager);
        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPatientFragment addPatientFragment = new AddPatientFragment();
                PatientsListFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack("10")
                        .replace(R.id.main_bodyFrag_holder, addPatientFragment).commit();
                // Increments the shared page index alongside the back-stack push, keeping the two
                // moving together when navigating forward.
                ++MyApplication.Page_Index;
            }
        });
        increaseScreenCounter(9,0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarIcons(2);
        // The sync runs on every resume, not only on first creation, so it also runs after
        // returning from AddPatientFragment.
        syncPatientData();
    }

    @Override
    public void onConnectionDone(int responseCode, String errorMsg) {
        // Dismissed first so the indicator closes on every outcome, including non-zero response
        // codes.
        progressHUD.dismiss();
        if (responseCode == 0)
        {
            Logging.log("Sync Patient Data SUCCESS........... Start save retrieved data in DB......");
            // On success the errorMsg string carries the response body, which is parsed here into
            // per-patient records with their histories.
            ArrayList<SyncPatientData> syncPatientDataArrayList = ParseJSONData.parseSyncPatientData(errorMsg);
            // An empty parse result leaves both tables untouched. For example, a reply with zero
            // patients clears nothing, and the list below still shows the old local rows.
            if (syncPatientDataArrayList.size() > 0)
            {
                // Clear the patient table and the calculation table to save the new data
                PatientTable.clearTable();
                CalcHistoryTable.clearTable();
                for (int i = 0; i < syncPatientDataArrayList.size(); i++)
                {
                    SyncPatientData syncPatientData = syncPatientDataArrayList.get(i);
                    PatientTable.addPatient(syncPatientData.patient.getPatient_id(),
                            syncPatientData.patient.getPatient_name(),
                            syncPatientData.patient.getBirth_date(),
                            syncPatientData.patient.getGender(),
                            syncPatientData.patient.getHospital_name(),
                            syncPatientData.patient.getDiagnose_date(),
                            syncPatientData.patient.getTreatment(),
                            syncPatientData.patient.getComments());

                    // get the inserted patient id from the db and use it to save the patient calc.
                    Patient patient = PatientTable.getPatientUsingName(syncPatientData.patient.getPatient_name());

                    // History rows are keyed by the local row key from getIdKey, not the server
                    // patient id, which is why the row is looked up after the insert. If the
                    // lookup returns null, that patient's calculations are dropped.
                    if (patient != null && syncPatientData.calcHistory.size() > 0)
                    {
                        for (int calcCount = 0; calcCount < syncPatientData.calcHistory.size(); calcCount ++)
                        {
                            CalcHistoryTable.AddCalc(patient.getIdKey(),
                                    syncPatientData.calcHistory.get(calcCount).getCalc_id(),
                                    syncPatientData.calcHistory.get(calcCount).getComment(),
                                    syncPatientData.calcHistory.get(calcCount).getCalc_date(),
                                    syncPatientData.calcHistory.get(calcCount).getMore_info(),
                                    syncPatientData.calcHistory.get(calcCount).getResult(),
                                    syncPatientData.calcHistory.get(calcCount).getResult_detail());
                        }
                    }
                }
            }
        }
        // Runs for any response code, so a non-zero code still refreshes the screen from whatever
        // the tables hold.
        setPatientsList();
    }

    @Override
    public void onConnectionFailure() {
        progressHUD.dismiss();
        Logging.log("Sync Patient Data FAILED .. ??????");
        // On failure nothing is written, and the current local data is shown unchanged.
        setPatientsList();
    }

    /**
     * Builds the body as a token plus a Patients array. Each patient carries its fields and a
     * CalculatorHistory array. When the patient table is empty, an empty Patients array is still
     * sent.
     */
    private void syncPatientData()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", new LoginParams().getUserToken(getContext()));
            patientArrayList = PatientTable.getAllPatient();
            if (patientArrayList.size() > 0)
            {
                JSONArray PatientsArray = new JSONArray();
                JSONObject patientInfo;
                ArrayList<ClacHistory> clacHistories = new ArrayList<>();
                for (int i = 0; i < patientArrayList.size(); i++)
                {
                    patientInfo = new JSONObject();
                    clacHistories.clear();
                    patientInfo.put("PatientID", patientArrayList.get(i).getPatient_id());
                    patientInfo.put("PatientName", patientArrayList.get(i).getPatient_name());
                    patientInfo.put("BirthDate", patientArrayList.get(i).getBirth_date());
                    patientInfo.put("Gender", patientArrayList.get(i).getGender());
                    patientInfo.put("HospitalName", patientArrayList.get(i).getHospital_name());
                    patientInfo.put("Treatment", patientArrayList.get(i).getTreatment());
                    patientInfo.put("Comments", patientArrayList.get(i).getComments());
                    patientInfo.put("DignosesDate", patientArrayList.get(i).getDiagnose_date());
                    // The history is looked up by the patient's local row key, the same key used
                    // when rows are inserted in onConnectionDone.
                    clacHistories = CalcHistoryTable.getAllcalcs(patientArrayList.get(i).getIdKey());
                    if (clacHistories.size() > 0)
                    {
                        JSONArray calcHistArray = new JSONArray();
                        JSONObject calcHistObj;
                        for (int calcIndex = 0; calcIndex < clacHistories.size(); calcIndex++)
                        {
                            calcHistObj = new JSONObject();
                            calcHistObj.put("CalculatorID", clacHistories.get(calcIndex).getCalc_id());
                            calcHistObj.put("CalculatorDate", clacHistories.get(calcIndex).getCalc_date());
                            calcHistObj.put("Comment", clacHistories.get(calcIndex).getComment());
                            calcHistObj.put("Result", clacHistories.get(calcIndex).getResult());
                            calcHistObj.put("MoreInfo", clacHistories.get(calcIndex).getMore_info());
                            calcHistObj.put("ResultDetails", clacHistories.get(calcIndex).getResult_detail());
                            calcHistArray.put(calcHistObj);
                        }
                        patientInfo.put("CalculatorHistory", calcHistArray);
                    }else
                    {
                        // An empty array is written rather than omitting the key, so every patient
                        // object carries CalculatorHistory.
                        patientInfo.put("CalculatorHistory", new JSONArray());
                    }
                    PatientsArray.put(patientInfo);
                }
                jsonObject.put("Patients", PatientsArray);
            }else
            {
                jsonObject.put("Patients", new JSONArray());
            }
            // The API and the indicator are created only after the whole body is built. If
            // building throws, the catch blocks only log: no request is sent, no indicator appears
            // and setPatientsList is not called from this path.
            syncPatientAPI = new SyncPatientAPI(getContext(), this);
            progressHUD = ProgressHUD.show(getContext(), getString(R.string.loading_txt), false, null, null);
            syncPatientAPI.syncPatientData(jsonObject);
        }catch (JSONException ex)
        {
            Logging.log("PatientsListFragment  :: JSONException ==> " + ex.toString());
        } catch (NumberFormatException ex)
        {
            Logging.log("PatientsListFragment  :: NumberFormatException ==> " + ex.toString());
        }
    }

    /**
     * Rebuilds the adapter from a fresh table read on every call instead of updating the existing
     * one.
     */
    private void setPatientsList() {
        patientArrayList.clear();
        patientArrayList = PatientTable.getAllPatient();
        // The list and no_patient_txt are shown alternately, so exactly one of them is visible
        // after each refresh.
        if (patientArrayList.size() > 0)
        {
            rc_patients_list.setVisibility(View.VISIBLE);
            no_patient_txt.setVisibility(View.GONE);
            recyclerViewAdapter = new PatientListRecyclerViewAdapter(getContext(), patientArrayList, getActivity());
            recyclerViewAdapter.notifyDataSetChanged();
            rc_patients_list.setAdapter(recyclerViewAdapter);
        }else
        {
            rc_patients_list.setVisibility(View.GONE);
            no_patient_txt.setVisibility(View.VISIBLE);
        }
    }
}
