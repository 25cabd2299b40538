/*
 * Carries the settings of each interaction kind across Android Parcels. The sealed base fixes the
 * interaction type for each subclass and holds optional appearance params: Quiz and Question
 * forward theirs, while Interest and Poll always pass null. Each subclass writes its fields in a
 * fixed order in writeToParcel, and its CREATOR companion reads them back in exactly that order,
 * so a change to one side must be mirrored on the other.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams

/**
 * Sealed class that contains params for [InteractionOnVideoType] object.
 */
sealed class InteractionParams private constructor(
    val type: InteractionOnVideoType,
    val appearanceParams: InteractionOnVideoAppearanceParams? = null,
) : Parcelable {

    /**
     * Parameters for [InteractionOnVideoType.QUIZ].
     */
    data class Quiz(
        val question: String = "",
        val answers: List<QuizData> = emptyList(),
        val appearance: InteractionOnVideoAppearanceParams? = null
    ) : InteractionParams(
        type = InteractionOnVideoType.QUIZ,
        appearance
    ) {

        /**
         * Zero declares no file descriptors among the written contents.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.apply {
                writeString(question)
                // The count is written first so createFromParcel knows how many answers to read;
                // for two answers the layout is question, 2, answer, answer, then the appearance
                // flag.
                writeInt(answers.size)
                answers.forEach {
                    out.writeParcelable(it, flags)
                }

                // A 1 or 0 flag marks whether appearance fields follow; the appearance writes
                // itself inline with no class header, so it is read back through
                // InteractionOnVideoAppearanceParams.createFromParcel rather than readParcelable.
                if (appearance != null) {
                    writeInt(1)
                    appearance.writeToParcel(out, flags)
                } else {
                    writeInt(0)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Quiz> {
            /**
             * The !! operators throw if the Parcel yields null for the question or for an answer,
             * so a Parcel not laid out by writeToParcel fails here.
             */
            override fun createFromParcel(parcel: Parcel): Quiz = Quiz(
                question = parcel.readString()!!,
                answers = mutableListOf<QuizData>().apply {
                    val answersSize = parcel.readInt()
                    repeat(answersSize) {
                        // QuizData's class loader is used to resolve each answer's class.
                        add(parcel.readParcelable(QuizData::class.java.classLoader)!!)
                    }
                },
                appearance = if (parcel.readInt() == 0) {
                    null
                } else {
                    InteractionOnVideoAppearanceParams.createFromParcel(parcel)
                }
            )

            /**
             * Used by the Parcelable framework to allocate typed arrays; every entry starts null.
             */
            override fun newArray(size: Int): Array<Quiz?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parameters for [InteractionOnVideoType.INTEREST].
     */
    data class Interest(val interestData: InterestData) :
        InteractionParams(InteractionOnVideoType.INTEREST, appearanceParams = null) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.apply {
                // Written together with its class name, which is why reading needs InterestData's
                // class loader.
                writeParcelable(interestData, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<Interest> {
            override fun createFromParcel(parcel: Parcel): Interest {
                return Interest(
                    interestData = parcel.readParcelable(InterestData::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<Interest?> = arrayOfNulls(size)
        }
    }

    /**
     * Parameters for [InteractionOnVideoType.POLL].
     */
    data class Poll(
        val question: String = "",
        val positiveAnswer: String = "",
        val negativeAnswer: String = "",
    ) : InteractionParams(
        type = InteractionOnVideoType.POLL,
        appearanceParams = null
    ) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.apply {
                // Three strings, read back in the same question, positive, negative order;
                // swapping either side would mix up the answers.
                writeString(question)
                writeString(positiveAnswer)
                writeString(negativeAnswer)
            }
        }

        companion object CREATOR : Parcelable.Creator<Poll> {
            override fun createFromParcel(parcel: Parcel): Poll = Poll(
                question = parcel.readString()!!,
                positiveAnswer = parcel.readString()!!,
                negativeAnswer = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<Poll?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parameters of [InteractionOnVideoType.QUESTION] with predefined question.
     */
    data class Question(
        val question: String = "",
        val appearance: InteractionOnVideoAppearanceParams? = null
    ) : InteractionParams(InteractionOnVideoType.QUESTION, appearance) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.apply {
                writeString(question)
                // Uses the same 1/0 flag scheme as Quiz, placed right after the question.
                if (appearance != null) {
                    writeInt(1)
                    appearance.writeToParcel(out, flags)
                } else {
                    writeInt(0)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Question> {
            override fun createFromParcel(parcel: Parcel): Question = Question(
                question = parcel.readString()!!,
                appearance = if (parcel.readInt() == 0) {
                    null
                } else {
                    InteractionOnVideoAppearanceParams.createFromParcel(parcel)
                }
            )

            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }

    }
}
