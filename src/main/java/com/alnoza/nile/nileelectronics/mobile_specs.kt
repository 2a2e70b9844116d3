/*
 * Opens a five-page swipeable screen whose pages and tab strip stay in step, and records the
 * opened item's "id" extra in the local database. On creation it sets up the pager adapter and
 * links pager and tabs both ways. It then hides the action bar. Finally it replaces every row of
 * the senddata table with that id. The options menu handles only the settings item, and
 * PlaceholderFragment is a separate page type that shows its section number.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_mobile_specs.*

class mobile_specs : AppCompatActivity() {

    // Created in onCreate and handed to the pager, so it is null only before onCreate runs.
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_specs)
        setSupportActionBar(toolbar)
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        container.adapter = mSectionsPagerAdapter
        // The toolbar is installed as the action bar first so the menu callbacks have a bar to
        // work with, then hidden at once.
        supportActionBar!!.hide()
        // Both listeners are needed: the first moves the tab highlight when the user swipes, the
        // second moves the pager when a tab is tapped.
        container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(container))
        // If the launching intent carries no extras, b is null and the getString call on the next
        // line throws.
        var b=intent.extras
        var id=b.getString("id")
        var ob=mydbhandler("algostatus",this)
        var db=ob.writableDatabase
        var cv=ContentValues()
        cv.put("data",id.toString())
        // The pattern "%" matches every non-null value, so this clears the table. After the
        // insert, the id from this intent is its only row.
        db.delete("senddata","data like ?", arrayOf("%"))
        db.insert("senddata",null,cv)
        db.close()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_mobile_specs, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        val id = item.itemId

        // Settings is consumed here without any action. Every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // getItem builds a new fragment for each position from 0 to 4. getCount must stay at 5 to
    // match those branches, since any other position falls through and returns null.
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment? {
            var m:Fragment?=null
            when(position){
                0->m= inshort_tab();
                1->m= fullspecs_tab();
                2->m= buyingoptions();
                3->m= videos_tab();
                4->m= reviews_tab();
            }
            return m;
        }

        override fun getCount(): Int {
            return 5
        }
    }

    // Reads its number from arguments, so it must be built through newInstance. Without arguments,
    // the getInt call in onCreateView fails.
    class PlaceholderFragment : Fragment() {

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_mobile_specs, container, false)
            val textView = rootView.findViewById(R.id.section_label) as TextView
            textView.text = getString(R.string.section_format, arguments.getInt(ARG_SECTION_NUMBER))
            return rootView
        }

        companion object {
            /**
             * Bundle key shared by newInstance (write) and onCreateView (read).
             */
            private var ARG_SECTION_NUMBER: String = "section_number"
            fun newInstance(sectionNumber: Int): PlaceholderFragment {
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                fragment.arguments = args
                return fragment
            }
        }
    }
}
