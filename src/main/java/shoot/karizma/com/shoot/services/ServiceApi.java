package shoot.karizma.com.shoot.services;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import shoot.karizma.com.shoot.model.DataModel;
import shoot.karizma.com.shoot.model.DataModelSeasons;
import shoot.karizma.com.shoot.model.DataModelTables;

// The sports-data calls (Parse cloud functions, JSON body). Java, so that callers can keep the answer
// as Call<DataModel> or Call<DataModel?>; a raw Map takes String or List values (Retrofit refuses wildcards).
public interface ServiceApi {
    @POST("getmatchs") Call<DataModel> getmatchs(@Body Map body);
    @POST("matchesbyday") Call<DataModel> matchesbyday(@Body Map body);
    @POST("getteam") Call<DataModel> getteam(@Body Map body);
    @POST("getplayer") Call<DataModel> getplayer(@Body Map body);
    @POST("gettable") Call<DataModelTables> gettable(@Body Map body);
    @POST("getcompetitions") Call<DataModel> getcompetitions(@Body Map body);
    @POST("getareas") Call<DataModel> getareas(@Body Map body);
    @POST("getsquad") Call<DataModel> getsquad(@Body Map body);
    @POST("getvenue") Call<DataModel> getvenue(@Body Map body);
    @POST("getseasonvenues") Call<DataModel> getseasonvenues(@Body Map body);
    @POST("getseasonsbycompitition") Call<DataModelSeasons> getseasonsbycompitition(@Body Map body);
    @POST("getmatchuphistory") Call<DataModel> getmatchuphistory(@Body Map body);
    @POST("gettrophies") Call<DataModel> gettrophies(@Body Map body);
    @POST("getPeople") Call<DataModel> getPeople(@Body Map body);
}
