/*
 * Hosts a single PracticeQuestionFragment for the question uid passed in the intent. The activity
 * finishes at once when no uid is given, and launch builds the route with that extra.
 */
package com.dalneza.gknotes.paper.activity

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.github.landatro.utils.activity.ActivityStatus
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.fragment.PracticeQuestionFragment
import me.zephyr.arch.activity.BaseActivity
import me.zephyr.arch.app.ArchFragment

@Route(path = "/paper/practice/question/detail")
class PracticeQuestionDetailActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_practice_question_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uid = intent.getStringExtra("uid")
        // A null or empty uid closes the activity before any fragment is created.
        if (uid.isNullOrEmpty()) {
            finish()
            return
        }

        val containerId = me.zephyr.arch.R.id.fragment_container
        // Skips creation when a restored PracticeQuestionFragment already exists, so recreation
        // does not add a second root.
        if (!ActivityStatus.isInvalid(this) && findFragment(PracticeQuestionFragment::class.java) == null) {
            val args = Bundle()
            args.putBoolean("arch_start_fragment", true)
            args.putBoolean("arch_root_fragment", true)
            args.putString("uid", uid)
            // Creates the fragment from its class name with args. The cast on the next line
            // requires it to be an ArchFragment.
            val fragment = Fragment.instantiate(this, PracticeQuestionFragment::class.java.name, args)
            // In Fragmentation's loadRootFragment, the two false flags mean the root is not added
            // to the back stack and loads without animation.
            loadRootFragment(containerId, fragment as ArchFragment, false, false)
        }
    }

    companion object Launcher {

        /**
         * Puts the uid under the same "uid" key that onCreate reads.
         */
        fun launch(context: Context, uid: String) {
            ARouter.getInstance().build("/paper/practice/question/detail")
                .withString("uid", uid)
                .navigation(context)
        }
    }
}
