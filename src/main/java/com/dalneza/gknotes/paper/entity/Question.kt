package com.dalneza.gknotes.paper.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dalneza.base.model.BaseModel

/**
 * 试题
 * @param uid 唯一编码
 * @param parent 父题
 * @param year  年份
 * @param typeName 章节名
 * @param queType 题型
 * @param subQueNum 小题数量
 * @param region 地区
 * @param score 得分
 * @param difficulty 难度
 * @param question 题干
 * @param answer 答案
 * @param analysis 解析
 * @param direction 解题方向
 * @param errorPoint 易错点
 * @param viewCount 查看数量
 * @param subQuestions 子题目
 * @param collected 是否收藏
 * @param commentCount 评论数量
 */
data class Question(
        @SerializedName("uid") val uid: String?,
        @SerializedName("parent") private val parent: String?,
        @SerializedName("year") private val year: Int,
        @SerializedName("type_name") private val typeName: String?,
        @SerializedName("que_type") private val queType: Int,
        @SerializedName("sub_que_num") private val subQueNum: Int,
        @SerializedName("region") private val region: String?,
        @SerializedName("score") private val score: Double?,
        @SerializedName("difficulty") private val difficulty: Double?,
        @SerializedName("question") private val question: String?,
        @SerializedName("answer") private val answer: String?,
        @SerializedName("analysis") private val analysis: String?,
        @SerializedName("direction") private val direction: String?,
        @SerializedName("error_point") private val errorPoint: String?,
        @SerializedName("skill") private val skill: String?,
        @SerializedName("view_count") private val viewCount: Int,
        @SerializedName("options") private val options: List<Option>?,
        @SerializedName("sub_ques") val subQuestions: List<Question>?,
        //是否收藏
        @SerializedName("is_collect") private var collected: Int,
        //评论总数
        @SerializedName("comment_count") var commentCount: Int,
        @SerializedName("points") private val points: List<Point>?
        ) : Parcelable, BaseModel() {
    /**
     * 定义 Parcelable.Creator 实现
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
            override fun createFromParcel(source: Parcel): Question {
                return Question(source)
            }

            // The array starts all null. The framework fills it.
            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Any positive is_collect value counts as collected. A zero or negative value does not.
     */
    fun isCollected() = collected > 0
    /**
     * Normalises to 1 or 0, dropping whatever value the server sent.
     */
    fun setCollected(collected: Boolean) {
        this.collected = if (collected) 1 else 0
    }
    /**
     * Every question points at the same bundled asset page.
     */
    fun getExerciseUrl() = "file:///android_asset/exercise.html"

    /**
     * 从一个 Parcel 重新建立一个 Question 对象
     * @param p 持有 Question 数据的 Parcel 对象
     */
    constructor(p: Parcel) : this(
            p.readString(),
            p.readString(),
            p.readInt(),
            p.readString(),
            p.readInt(),
            p.readInt(),
            p.readString(),
            p.readValue(Double::class.java.classLoader) as Double?,
            p.readValue(Double::class.java.classLoader) as Double?,
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readInt(),
            p.createTypedArrayList(Option.CREATOR),
            mutableListOf<Question>().also { p.readList(it, Question::class.java.classLoader) },
            p.readInt(),
            p.readInt(),
            p.createTypedArrayList(Point.CREATOR)
    )

    /**
     * 将 Question 对象展平写入到 Parcel
     * @param dest 写入的 Parcel
     * @param flags 写入 Question 对象的附加标记
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Fields are written in exactly the order the Parcel constructor reads them, and reads are
        // positional. Adding, removing or reordering a field here without the same change there
        // shifts every later value.
        with(dest) {
            writeString(uid)
            writeString(parent)
            writeInt(year)
            writeString(typeName)
            writeInt(queType)
            writeInt(subQueNum)
            writeString(region)
            // writeValue keeps a null score or difficulty distinguishable from 0.0. The
            // constructor reads it back with readValue and casts to Double?.
            writeValue(score)
            writeValue(difficulty)
            writeString(question)
            writeString(answer)
            writeString(analysis)
            writeString(direction)
            writeString(errorPoint)
            writeString(skill)
            writeInt(viewCount)
            // A null options list is written as a -1 length. createTypedArrayList then returns
            // null, so null survives the round trip.
            writeTypedList(options)
            // Each sub-question goes through writeValue and this same writeToParcel, so nesting is
            // handled recursively. The constructor reads them into a fresh mutable list, so a null
            // list comes back empty rather than null.
            writeList(subQuestions)
            // The raw count is written, not the boolean, so any value other than 0 or 1 from the
            // server survives parcelling.
            writeInt(collected)
            writeInt(commentCount)
            writeTypedList(points)
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    override fun describeContents() = 0

    data class Option
    /**
     * @param order 序号
     * @param value 选项值
     * @param yes 答案
     * @param ret 选项
     */(
            @SerializedName("order") private val order: Int,
            @SerializedName("value") private val value: String?,
            @SerializedName("yes") private val yes: Boolean,
            @SerializedName("ret") private val ret: String?
    ) : Parcelable {
        /**
         * 从一个 Parcel 重新建立一个 Option 对象
         * @param p 持有 Option 数据的 Parcel 对象
         */
        constructor(p: Parcel) : this(
                p.readInt(),
                p.readString(),
                1 == p.readInt(),
                p.readString()
        )

        /**
         * 将 Option 对象展平写入到 Parcel
         * @param dest 写入的 Parcel
         * @param flags 写入 Option 对象的附加标记
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Order must match Option's Parcel constructor field for field.
            with(dest) {
                writeInt(order)
                writeString(value)
                // Booleans travel as 1 or 0 here. The constructor treats only 1 as true.
                writeInt(if (yes) 1 else 0)
                writeString(ret)
            }
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable's
         * marshaled representation
         * @return a bitmask indicating the set of special object types marshalled
         * by the Parcelable.
         */
        override fun describeContents() = 0

        /**
         * 定义 Parcelable.Creator 实现
         */
        companion object {
            /**
             * Must stay a static CREATOR field for the same reason as Question's. Question's
             * constructor also passes it to createTypedArrayList.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Option> = object : Parcelable.Creator<Option> {
                override fun createFromParcel(source: Parcel): Option {
                    return Option(source)
                }

                override fun newArray(size: Int): Array<Option?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Point
    /**
     * @param pk 标签ID
     * @param name 标签名称
     */(
            @SerializedName("pk") private val pk: Int,
            @SerializedName("name") private val name: String?
    ) : Parcelable {

        /**
         * 从一个 Parcel 重新建立一个 Point 对象
         * @param p 持有 Point 数据的 Parcel 对象
         */
        constructor(p: Parcel) : this(
                p.readInt(),
                p.readString()
        )

        /**
         * 将 Point 对象展平写入到 Parcel
         * @param dest 写入的 Parcel
         * @param flags 写入 Point 对象的附加标记
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Order must match Point's Parcel constructor. pk is read first, then name.
            with(dest) {
                writeInt(pk)
                writeString(name)
            }
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable's
         * marshaled representation
         * @return a bitmask indicating the set of special object types marshalled
         * by the Parcelable.
         */
        override fun describeContents() = 0

        /**
         * 定义 Parcelable.Creator 实现
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Point> = object : Parcelable.Creator<Point> {
                override fun createFromParcel(source: Parcel): Point {
                    return Point(source)
                }

                override fun newArray(size: Int): Array<Point?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
