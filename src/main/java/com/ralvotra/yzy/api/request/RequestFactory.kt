/*
 * Builds RequestParams objects for the app's HTTP endpoints, one factory method per endpoint. Most
 * methods start from the common map returned by buildRequestHeaders and add endpoint-specific
 * keys. Each then pairs a base URL from HostConfig with a page name and attaches the map through
 * setWeakParams. The object keeps no state, so the methods are independent and can be called in
 * any order. Optional values are handled in three ways: an isValid guard leaves the key out, a
 * ParamsHelper put helper is used, or putOrEmpty sends an empty string so the key is always
 * present.
 */
package com.ralvotra.yzy.api.request

import com.ralvotra.yzy.api.params.buildRequestHeaders
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.customer.entity.Fankuilist
import com.ralvotra.yzy.customer.entity.Savefankui
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity
import com.selrelor.lib.http.easy.RequestFactory as ParamsHelper
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.params.RequestParams
import java.util.WeakHashMap

object RequestFactory {

    //公司推荐经纪人
    fun indexRequest(
        brandid: String,
        isCloseCondition: Int
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        // The value "0" leaves brandid out of the request entirely; any other value, including an
        // empty string, is sent as given.
        if (brandid != "0") {
            parameterMap["brandid"] = brandid
        }
        // The close key is added only for exactly 1 and carries that 1; 0, 2 or any other value
        // sends no close key at all.
        if(isCloseCondition == 1){
            parameterMap["close"] = isCloseCondition
        }
        // The endpoint is the YZY data host plus a fixed page name; every method below follows the
        // same pairing, changing only the host getter and the page.
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "getIndex.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //经纪人详情
    fun detailRequest(
        brandid: String,
        id: String,
        hangye: String?
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        parameterMap["id"] = id
        // A nullable hangye is added only when isValid() accepts it, so a null or rejected value
        // produces no hangye key rather than a null entry.
        if (hangye.isValid()) {
            parameterMap["hangye"] = hangye
        }
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "getDetail.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //采集列表
    fun chooseListRequest(
        brandid: String,
        type: String,
        page: Int,
        reultEntity: RecruitSelectReultEntity
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        parameterMap["page"] = page
        // The filter entity's fields are merged after brandid and page are set and before type;
        // for any key written twice, the later write replaces the earlier value in the map.
        ParamsHelper.addFields(reultEntity, parameterMap, false)
        // Unlike historyRecommendRequest, type goes through the ParamsHelper helper here instead
        // of being stored directly.
        ParamsHelper.putIfNotEmpty(parameterMap, "type", type)

        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "getChooseList.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //收藏
    fun favoriteRequest(
        brandid: String,
        id: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        // The caller's id is sent under the key agentid, not id; cancelFavoriteRequest uses the
        // same mapping.
        parameterMap["agentid"] = id
        parameterMap["brandid"] = brandid
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "favorite.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //品牌列表
    fun brandListRequest(
        companyids: String,
        staff_mobile: String
    ): RequestParams {
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "getBrandList.html")
        val head = buildRequestHeaders()
        // Both values go through the library's putStringOrEmpty, the ParamsHelper counterpart of
        // the private putOrEmpty used by syncManageUserRequest.
        ParamsHelper.putStringOrEmpty(head, "companyids", companyids)
        ParamsHelper.putStringOrEmpty(head, "staff_mobile", staff_mobile)
        requestParams.setWeakParams(head)
        return requestParams
    }

    //新版推荐详情
    fun newRecommendDetailRequest(
        brandid: String,
        hangye: String?
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        // hangye is checked before brandid is written; the two keys differ, so the order does not
        // change the resulting map.
        if (hangye.isValid()) {
            parameterMap["hangye"] = hangye
        }
        parameterMap["brandid"] = brandid
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "getNewTuiJianDetail.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //保护经纪人
    fun protectionAgentRequest(
        brandid: String,
        id: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        // Protection and sync requests differ only in key naming: this one sends the agent as id,
        // while syncGuanJiaClientRequest sends it as agentid.
        parameterMap["id"] = id
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "protectionagent.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //同步管家经纪人
    fun syncGuanJiaClientRequest(
        agentid: String,
        brandid: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["agentid"] = agentid
        parameterMap["brandid"] = brandid
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "syncGuanJiaClient.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //推荐历史
    fun historyRecommendRequest(
        brandid: String,
        type: String,
        page: Int,
        reultEntity: RecruitSelectReultEntity
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        // Here type is stored unconditionally under choosetype, so an empty string is still sent;
        // the other list requests use the key type and the ParamsHelper helper.
        parameterMap["choosetype"] = type
        parameterMap["page"] = page
        ParamsHelper.addFields(reultEntity, parameterMap, false)
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "historyrecommend.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //选项
    fun optionsRequest(
        brandid: String,
        isFirstTimeLoadingIndexView: Int,
        isFirstTimeLoadingFavorite: Int
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        // Both flags are passed through as integers under ischoose and isfavorite with no check on
        // their range.
        parameterMap["ischoose"] = isFirstTimeLoadingIndexView
        parameterMap["isfavorite"] = isFirstTimeLoadingFavorite
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "getOptions.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    /**
     * Sends only the common header entries to hasAuth.html, with no endpoint-specific keys.
     */
    fun hasAuthRequest(): RequestParams {
        val parameterMap = buildRequestHeaders()
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "hasAuth.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //不合适
    fun notChooseRequest(
        brandid: String,
        id: String,
        msg: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        parameterMap["id"] = id
        // msg is the only optional value here; brandid and id are always stored.
        ParamsHelper.putIfNotEmpty(parameterMap, "msg", msg)
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "notchoose.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //预约
    fun reserveRequest(
        brandid: String,
        id: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["id"] = id
        // The same id is written twice, under id and under agentid, so the endpoint receives it
        // under either name.
        parameterMap["agentid"] = id
        parameterMap["brandid"] = brandid

        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "yuyue.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //分页列表
    fun listRequest(
        brandid: String,
        isFirstReach: Int,
        type: String,
        page: Int,
        reultEntity: RecruitSelectReultEntity
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        // The isFirstReach integer is sent under the key istoday.
        parameterMap["istoday"] = isFirstReach
        ParamsHelper.putIfNotEmpty(parameterMap, "type", type)
        parameterMap["page"] = page
        // Unlike chooseListRequest, type is set before the filter fields are merged, so any type
        // key the entity might write would come last.
        ParamsHelper.addFields(reultEntity, parameterMap, false)
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "getList.html");
        requestParams.setWeakParams(parameterMap)

        return requestParams
    }

    //取消收藏
    fun cancelFavoriteRequest(
        brandid: String,
        id: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        // Mirrors favoriteRequest: the id is sent as agentid together with brandid.
        parameterMap["agentid"] = id
        parameterMap["brandid"] = brandid
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "cancelfavorite.html");
        requestParams.setWeakParams(parameterMap)

        return requestParams
    }

    //收藏列表
    fun favoriteListRequest(
        brandid: String,
        type: String,
        page: Int,
        reultEntity: RecruitSelectReultEntity
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        // Same layout as reserveListRequest; only the page name differs.
        ParamsHelper.putIfNotEmpty(parameterMap, "type", type)
        parameterMap["page"] = page
        ParamsHelper.addFields(reultEntity, parameterMap, false)
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "shoucanglist.html");
        requestParams.setWeakParams(parameterMap)

        return requestParams
    }

    //采集
    fun chooseRequest(
        brandid: String,
        id: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        parameterMap["id"] = id
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "choose.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    /**
     * Every key is always present in the result; nullable arguments that fail isValid become ""
     * through putOrEmpty. Parameter names map to different keys: vip to isright, realname to name,
     * position to post, hasReport to companyvalid, area to areas, strAreaDetailV2 to areajson.
     */
    fun syncManageUserRequest(
        companyIds: String?,
        staffMobile: String?,
        vip: Int,
        hasReport: String?,
        realname: String?,
        position: String?,
        area: String?,
        strAreaDetailV2: String?
    ): RequestParams {
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "syncManageUser.html");
        val head = buildRequestHeaders()
        RequestFactory.putOrEmpty(head, "companyids", companyIds)
        RequestFactory.putOrEmpty(head, "staff_mobile", staffMobile)
        // vip is converted to text first, so 1 is sent as "1".
        RequestFactory.putOrEmpty(head, "isright", vip.toString())
        RequestFactory.putOrEmpty(head, "name", realname)
        RequestFactory.putOrEmpty(head, "post", position)
        RequestFactory.putOrEmpty(head, "companyvalid", hasReport)
        RequestFactory.putOrEmpty(head, "areas", area)
        RequestFactory.putOrEmpty(head, "areajson", strAreaDetailV2)
        requestParams.setWeakParams(head)
        return requestParams
    }

    /**
     * Writes "" when value fails isValid() and the value itself otherwise, so the key is never
     * missing; for example, a null position yields post = "". Within this object, only
     * syncManageUserRequest calls it.
     */
    private fun putOrEmpty(
        head: WeakHashMap<String, Any?>,
        key: String,
        value: String?
    ) {
        head[key] = if (!value.isValid()) "" else value
    }

    //意见反馈列表
    fun feedbackListRequest(fankuilist: Fankuilist): RequestParams {
        // Starts from an empty WeakHashMap instead of buildRequestHeaders, so only the entity's
        // fields and the version entry are sent, and it targets the Datacontact host.
        val head = WeakHashMap<String, Any?>()
        ParamsHelper.addFields(fankuilist, head, true)
        val baseApp: BaseApp = BaseApp.getInstence()
        // version is written after addFields, so it replaces any version entry the entity may have
        // added.
        head["version"] = baseApp.getVersionName()
        val requestParams =
            RequestParams(HostConfig.getDatacontactUrl(), "fankuilist.html");
        requestParams.setWeakParams(head)
        return requestParams
    }

    //意见反馈 存储
    fun saveFeedbackRequest(savefankui: Savefankui): RequestParams {
        // Built the same way as feedbackListRequest (empty map, fields merged with true, then
        // version) but posts to savefankui.html.
        val head = WeakHashMap<String, Any?>()
        ParamsHelper.addFields(savefankui, head, true)
        val baseApp: BaseApp = BaseApp.getInstence()
        head["version"] = baseApp.getVersionName()
        val requestParams =
            RequestParams(HostConfig.getDatacontactUrl(), "savefankui.html");
        requestParams.setWeakParams(head)
        return requestParams
    }

    //获取采集回访状态
    fun chooseVisitStatusRequest(): RequestParams {
        // Uses the common header map but the Datacontact host, unlike the other header-based
        // requests, which use the YZY data host.
        val parameterMap = buildRequestHeaders()
        val requestParams =
            RequestParams(HostConfig.getDatacontactUrl(), "getchoosevisitstatus.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    //预约列表
    fun reserveListRequest(
        brandid: String,
        type: String,
        page: Int,
        reultEntity: RecruitSelectReultEntity
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        ParamsHelper.putIfNotEmpty(parameterMap, "type", type)
        parameterMap["page"] = page
        ParamsHelper.addFields(reultEntity, parameterMap, false)
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "yuyuelist.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    /*非首次申报*/
    fun notFirstApplyRequest(
        brandid: String?,
        content: String,
        agentid: String?,
        gettime: String,
        repeatsource: String,
        images: String,
        isfirst: String
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        // All seven values are stored unconditionally, including the nullable brandid and agentid;
        // a null is kept as a null map entry, and how it is sent is left to RequestParams.
        parameterMap["brandid"] = brandid
        parameterMap["content"] = content
        parameterMap["agentid"] = agentid
        parameterMap["gettime"] = gettime
        parameterMap["repeatsource"] = repeatsource
        parameterMap["isfirst"] = isfirst
        parameterMap["images"] = images
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "notfirstapply.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    /*成功报备*/
    fun successApplyRequest(
        brandid: String?,
        content: String?,
        agentId: String,
        suctime: String,
        images: String?,
        success_remark: String?
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        // brandid, agentid and suctime are always stored; content, images and success_remark are
        // added only when isValid() accepts them.
        if (content.isValid()) {
            parameterMap["content"] = content
        }
        parameterMap["agentid"] = agentId
        parameterMap["suctime"] = suctime
        if (images.isValid()) {
            parameterMap["images"] = images
        }
        if (success_remark.isValid()) {
            parameterMap["success_remark"] = success_remark
        }
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "successapply.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    /*提交跟进记录*/
    fun subUserFollowRecordsRequest(
        brandid: String?,
        quality_level: String?,
        minds_level: String?,
        typebase: String,
        content: String?,
        agentid: String?,
        isfirst: String,
        images: String?
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        if (quality_level.isValid()) {
            parameterMap["quality_level"] = quality_level
        }
        if (minds_level.isValid()) {
            parameterMap["minds_level"] = minds_level
        }
        if (content.isValid()) {
            parameterMap["content"] = content
        }
        // The typebase argument is sent under the key type, while isfirst and agentid are always
        // stored.
        parameterMap["type"] = typebase
        parameterMap["agentid"] = agentid
        parameterMap["isfirst"] = isfirst
        if (images.isValid()) {
            parameterMap["images"] = images
        }
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "subuserfollowrecords.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    /*不合适的申报*/
    fun uselessApplyRequest(
        brandid: String?,
        agentid: String?,
        type: String,
        content: String,
        images: String?
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        parameterMap["agentid"] = agentid
        parameterMap["type"] = type
        parameterMap["content"] = content
        // Only images is optional; type and content are always sent, even when empty.
        if (images.isValid()) {
            parameterMap["images"] = images
        }
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "uselessApply.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    fun urlRequest(url: String?): RequestParams {
        val parameterMap = buildRequestHeaders()
        // The caller supplies the page path, which is passed as is to RequestParams on the YZY
        // data host along with only the common header entries.
        val requestParams = RequestParams(HostConfig.getYzyDataUrl(), url)
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }

    fun checkRightRequest(
        brandid: String?,
        agentid: String?,
        type: String?
    ): RequestParams {
        val parameterMap = buildRequestHeaders()
        parameterMap["brandid"] = brandid
        parameterMap["agentid"] = agentid
        // The type argument is sent under the key hangye, and only when isValid() accepts it;
        // brandid and agentid are always stored, even when null.
        if (type.isValid()) {
            parameterMap["hangye"] = type
        }
        val requestParams =
            RequestParams(HostConfig.getYzyDataUrl(), "btncheckright.html");
        requestParams.setWeakParams(parameterMap)
        return requestParams
    }
}
