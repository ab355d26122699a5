/*
 * Declares the app's Retrofit REST endpoints. Every method is a GET on the template "/{path}", so
 * the caller supplies the route per request and the remaining arguments become query parameters.
 * Each method returns an unexecuted Call typed to the model its response body is converted into,
 * and the caller runs it synchronously or asynchronously. Most endpoints share version and
 * language query parameters. Retrofit leaves out any query parameter whose value is null.
 */
package com.mm.consumer.services;

import com.mm.consumer.model.Assets;
import com.mm.consumer.model.ChapterResponse;
import com.mm.consumer.model.ContentVersionModel;
import com.mm.consumer.model.DrugResponse;
import com.mm.consumer.model.DrugViewKeyResponse;
import com.mm.consumer.model.EmergencyResponse;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.model.NewsResponse;
import com.mm.consumer.model.QuizResponse;
import com.mm.consumer.model.SectionResponse;
import com.mm.consumer.model.ShareUrlResponse;
import com.mm.consumer.model.SymptomsResponse;
import com.mm.consumer.model.TopicSync;
import com.mm.consumer.model.VideokeyResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * This provides the retrofit rest communication
 *
 */

public interface RetrofitApi {

	/**
	 * Because encoded is true, slashes in path are inserted verbatim: "api/sections" yields
	 * "/api/sections" rather than "/api%2Fsections". The menu value selects what the section
	 * listing returns.
	 */
	@GET("/{path}")
	Call<SectionResponse> getSectionResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("menu") String menu);

	/**
	 * Takes the same parameters as getSectionResponse and differs only in the model the body is
	 * parsed into.
	 */
	@GET("/{path}")
	Call<EmergencyResponse> getEmergenciesResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("menu") String menu);

	/**
	 * Chapters are filtered by a sectionid query parameter instead of menu.
	 */
	@GET("/{path}")
	Call<ChapterResponse> getChapterResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("sectionid") String sectionid);

	@GET("/{path}")
	Call<SymptomsResponse> getSymptomsResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("menu") String menu);

	/**
	 * The content version lookup is keyed by brand, alongside version and language.
	 */
	@GET("/{path}")
    Call<ContentVersionModel> getContentVersionResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("brand") String brand);
	
	/**
	 * The Java parameter named menu is sent under the query name "itemid", not "menu".
	 */
	@GET("/{path}")
    Call<ShareUrlResponse> getURLResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("country") String country,@Query("itemid") String menu);
	/**
	 * This is the only endpoint with no query parameters, so the entire route after the host comes
	 * from path.
	 */
	@GET("/{path}")
    Call<VideokeyResponse> getvideoKeyResponse(
			@Path(value = "path", encoded = true) String path);
	/**
	 * The url argument is a query value that is not marked encoded, so Retrofit percent-escapes
	 * characters such as "/" and ":" in it.
	 */
	@GET("/{path}")
    Call<QuizResponse> getQuizResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("topicname") String topicname,@Query("brand") String brand,@Query("url") String url);

	@GET("/{path}")
	Call<DrugResponse> getDrugDetails(
            @Path(value = "path", encoded = true) String path,
            @Query("version") String version, @Query("language") String language,
            @Query("country") String country, @Query("name") String name
            );
	
	/**
	 * Paging and incremental fetching are driven by pageno and lastupdateddate, both passed as
	 * strings; type and filterby narrow the result.
	 */
	@GET("/{path}")
    Call<NewsResponse> getNewsResponse(
			@Path(value = "path", encoded = true) String path,
			@Query("version") String version, @Query("language") String language,
			@Query("country") String country, @Query("lastupdateddate") String lastupdateddate, @Query("pageno") 
			String pageno,@Query("type") String type,@Query("filterby") String filterby);
	
	/**
	 * The response body is converted into a single Boolean rather than a model object.
	 */
	@GET("/{path}")
	Call<Boolean> getUserOperationResponse(
            @Path(value = "path", encoded = true) String path,
            @Query("version") String version, @Query("language") String language, @Query("brand") String brand,
            @Query("id") String id, @Query("content") String content, @Query("platform") String platform
            );
	
	/**
	 * The body is a JSON array, which is converted into a list of media entries filtered by
	 * mediatype and date.
	 */
	@GET("/{path}")
	Call<List<MediaResponse>> getResourceResponse(
            @Path(value = "path", encoded = true) String path,
            @Query("version") String version, @Query("language") String language,
            @Query("country") String country, @Query("mediatype") String mediatype, @Query("lastupdateddate") 
            String lastupdateddate        
            );

    @GET("/{path}")
    Call<DrugViewKeyResponse> getDrugViewKey(
            @Path(value = "path", encoded = true) String path,
            @Query("version") String version, @Query("language") String language,
            @Query("itemtype") String itemtype
    );
	/**
	 * Returns the list of assets for the item identified by the itemid and itemtype pair.
	 */
	@GET("/{path}")
	Call<List<Assets>> getTopicAssertResponse(
			@Path(value = "path", encoded = true) String path,
            @Query("version") String version, @Query("language") String language,
            @Query("itemid") String itemid, @Query("itemtype") String itemtype
            );
	
	/**
	 * Needs only version and language; no other filter is sent.
	 */
	@GET("/{path}")
	Call<TopicSync> getTopicSyncResponse(
			@Path(value = "path", encoded = true) String path,
            @Query("version") String version, @Query("language") String language
            
            );

}
