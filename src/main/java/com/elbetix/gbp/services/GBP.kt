/*
 * Declares the Retrofit contract for a single backend script, api.php: every method sends the
 * shared TOKEN and a type query value, and that type string selects which operation the server
 * runs. Each call returns an RxJava Single that emits one parsed response or an error, and the
 * request is made only when the Single is subscribed. Since token and type come first and have
 * defaults, callers pass the later parameters by name, for example getProjectImages(id = 4, typeId
 * = 2).
 */
package com.elbetix.gbp.services

import com.elbetix.gbp.TOKEN
import com.elbetix.gbp.models.Attachment
import com.elbetix.gbp.models.Budget
import com.elbetix.gbp.models.ChangePassword
import com.elbetix.gbp.models.Event
import com.elbetix.gbp.models.Image
import com.elbetix.gbp.models.ListProduct
import com.elbetix.gbp.models.ListProject
import com.elbetix.gbp.models.ListProject1
import com.elbetix.gbp.models.Location
import com.elbetix.gbp.models.LoginAccess
import com.elbetix.gbp.models.ProductList
import com.elbetix.gbp.models.Project
import com.elbetix.gbp.models.ProjectLocation
import com.elbetix.gbp.models.Reminder
import com.elbetix.gbp.models.Revisit
import com.elbetix.gbp.models.Submit
import com.elbetix.gbp.models.TotalVisitCount
import com.elbetix.gbp.models.Video
import com.elbetix.gbp.models.ViewReminderM
import com.elbetix.gbp.models.ViewRevisitM
import com.elbetix.gbp.models.VisitList
import com.elbetix.gbp.models.VisitRecord

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit generates the implementation of this interface, so each method here maps to exactly one
 * HTTP request.
 */
interface GBP {

    /**
     * The type listingUsers selects the server's listing, and each entry is parsed into a
     * ProductList object.
     */
    @GET("api.php")
    fun getList(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "listingUsers"
    ): Single<List<ProductList>>


    @GET("api.php")
    fun getEvents(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "events"
    ): Single<List<Event>>

    @GET("api.php")
    fun getProjects(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "project"
    ): Single<List<Project>>


    /**
     * Overload of the listing getProject below; this one applies only when id is passed, which it
     * sends as project_id to get back a single Project instead of a list.
     */
    @GET("api.php")
    fun getProject(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "singleProject",
        @Query("project_id") id: Int
    ): Single<Project>


    @GET("api.php")
    fun getProject1(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "listingProjects1"
    ): Single<List<ListProject1>>

    /**
     * A call with no arguments, getProject(), resolves to this overload, because the other one
     * requires id.
     */
    @GET("api.php")
    fun getProject(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "listingProjects"
    ): Single<List<ListProject>>

    @GET("api.php")
    fun getProduct(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "listingProducts"
    ): Single<List<ListProduct>>

    /**
     * Asks for the project's map address under type gmapAddress and parses the reply as one
     * ProjectLocation object.
     */
    @GET("api.php")
    fun getProjectLocation(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "gmapAddress",
        @Query("project_id") id: Int
    ): Single<ProjectLocation>



    @GET("api.php")
    fun getProjectAttachments(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "attachments",
        @Query("project_id") id: Int
    ): Single<List<Attachment>>

    @GET("api.php")
    fun getProjectVideo(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "projectVideos",
        @Query("project_id") id: Int
    ): Single<List<Video>>


    /**
     * Both project_id and typeId are required, so the images returned depend on the pair of values
     * sent.
     */
    @GET("api.php")
    fun getProjectImages(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "projectImages",
        @Query("project_id") id: Int,
        @Query("typeId") typeId: Int
    ): Single<List<Image>>


    /**
     * A form-encoded POST that puts username and password in the request body while token and type
     * stay in the URL query; the reply is parsed as a list of LoginAccess.
     */
    @FormUrlEncoded
    @POST("api.php")
    fun getloginid(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "userverify",
        @Field("username") username: String,
        @Field("password") password: String

    ): Single<List<LoginAccess>>

    @GET("api.php")
    fun getLocations(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "location"
    ): Single<List<Location>>

    @GET("api.php")
    fun getBudget(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "visitBudgetrange"
    ): Single<List<Budget>>


    @GET("api.php")
    fun getVisit(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "visitType"
    ): Single<List<VisitList>>


    /**
     * viewReminder and viewRevisit take the same date and user_id pair and differ only in the type
     * value and the result model.
     */
    @GET("api.php")
    fun viewReminder(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "getReminder",
        @Query("date") date: String,
        @Query("user_id") user_id: String
    ): Single<List<ViewReminderM>>


    @GET("api.php")
    fun viewRevisit(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "getRevisit",
        @Query("date") date: String,
        @Query("user_id") user_id: String
    ): Single<List<ViewRevisitM>>


    /**
     * Sends a whole visit record as GET query parameters, so every field, including remarks and
     * coordinates, becomes part of the URL; the keys Project and long are spelled exactly as the
     * server receives them.
     */
    @GET("api.php")
    fun submitdata(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "insertVisitingrecord",
        @Query("visit_type") visit_type: String,
        @Query("name") name: String,
        @Query("mobile_number") mobile_number: String,
        @Query("email_id") email_id: String,
        @Query("address") address: String,
        @Query("generated_by") generated_by: String,
        @Query("attended_by") attended_by: String,
        @Query("product") product: String,
        @Query("Project") project: String,
        @Query("budget_range") budget_range: String,
        @Query("any_remark") any_remark: String,
        @Query("lat") lat: String,
        @Query("long") long: String

    ): Single<List<Submit>>

    /**
     * The count comes back wrapped in a list of TotalVisitCount for the given user_id.
     */
    @GET("api.php")
    fun getCount(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "countVistingRecords",
        @Query("user_id") user_id: String
    ): Single<List<TotalVisitCount>>


    /**
     * Pages through a user's visit records; page_num, limit, order_type and the from/to range are
     * all strings passed as given, so any number or date formatting is up to the caller.
     */
    @GET("api.php")
    fun getVisitRecord(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "getVistingRecords",
        @Query("user_id") user_id: String,
        @Query("page_num") page_num: String,
        @Query("order_type") order_type: String,
        @Query("limit") limit: String,
        @Query("from") from: String,
        @Query("to") to: String

    ): Single<List<VisitRecord>>


    /**
     * Uses the same type as updatevisit_revisit; the two calls differ only in sending reminder or
     * revisit for the record id, and in parsing the reply as Reminder or Revisit.
     */
    @GET("api.php")
    fun updatevisitrecord_reminder(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "updateVisitingRecord",
        @Query("reminder") reminder: String,
        @Query("id") id: String
    ): Single<List<Reminder>>


    @GET("api.php")
    fun updatevisit_revisit(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "updateVisitingRecord",
        @Query("revisit") revisit: String,
        @Query("id") id: String
    ): Single<List<Revisit>>


    /**
     * old_password and new_password go in the form body, while the account id is sent as a query
     * value next to token and type.
     */
    @FormUrlEncoded
    @POST("api.php")
    fun changePassword(
        @Query("token") token: String = TOKEN,
        @Query("type") type: String = "changepassword",
        @Field("old_password") old_password: String,
        @Field("new_password") new_password: String,
        @Query("id") id: String
    ): Single<List<ChangePassword>>

}
