/*
 * Loads the country and city lists with a GET request that carries no token, and notifies a
 * listener that must implement CountriesAPIListener. On Error 0 the response goes to
 * ParseJSONData.parseCountries, a placeholder country is inserted at the front of
 * MyApplication.countries, and the full JSON is passed to the listener. Codes 1 and 2 forward the
 * server Message instead.
 */
package de.quararo.msapp.googleplay.APIControllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import de.quararo.msapp.googleplay.Models.CountryModel;
import de.quararo.msapp.googleplay.R;
import de.quararo.msapp.googleplay.Utilities.MyApplication;
import de.quararo.msapp.googleplay.Utilities.ParseJSONData;

import org.json.JSONException;
import org.json.JSONObject;

public class CitiesCountriesAPI extends BaseDataFetcher {


    public CitiesCountriesAPI(Context context, BaseDataFetcherListener mListener){
        super(context, mListener);
    }

    public void getCountiesCitiesList(){
        String url = BaseURL+mContext.getString(R.string.cities_countries);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url , null ,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int error;
                        try {
                            // Read once into a local and then compared. Any value other than 0, 1
                            // or 2 ends without a callback.
                            error = response.getInt("Error");
                            if (error == 0) {
                                ParseJSONData.parseCountries(response.toString());
                                // Inserted at index 0 after parsing, with id -1 and the localized
                                // choose-country label, so each parsed entry shifts back one
                                // place.
                                MyApplication.countries.add(0, new CountryModel(-1, mContext.getString(R.string.choose_country)));
                                if(mListener != null){
                                    ((CountriesAPIListener) mListener).onConnectionDone(0, response.toString());
                                }
                            } else if (error == 1) {
                                if(mListener != null){
                                    ((CountriesAPIListener) mListener).onConnectionDone(1, response.getString("Message"));
                                }
                            } else if (error == 2) {
                                if(mListener != null){
                                    ((CountriesAPIListener) mListener).onConnectionDone(2, response.getString("Message"));
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException, such as a missing "Error" or "Message" key, is
                            // printed and reported as onConnectionFailure.
                            e.printStackTrace();
                            if(mListener != null){
                                mListener.onConnectionFailure();
                            }
                        }
                    }
                }, errorListener);

        retryPolicy( jsonObjRequest);

        getReQ().add(jsonObjRequest);
    }



    /**
     * The success path casts mListener to this type, so the constructor's listener must implement
     * it.
     */
    public interface CountriesAPIListener extends  BaseDataFetcherListener{
        void onConnectionDone(int error, String result);
    }
}
