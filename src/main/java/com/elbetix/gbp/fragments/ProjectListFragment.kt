/*
 * Lists the projects of one type from the local Room DAO and narrows them with two dropdowns, one
 * for status and one for location. The type string comes from the creation arguments and selects
 * both the projects given to the adapter and the locations offered in the second dropdown. Both
 * queries run before setupFilters, because the location dropdown is built from the loaded list.
 * Each dropdown's selection is passed to the adapter, except the first callback after setup, which
 * the two flags skip.
 */
package com.elbetix.gbp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elbetix.gbp.App
import com.elbetix.gbp.PROJECT_TYPE
import com.elbetix.gbp.R
import com.elbetix.gbp.adapters.ProjectListAdapter
import com.elbetix.gbp.models.Location

class ProjectListFragment: Fragment() {

    private val db = App.database.roomDao()
    private lateinit var adapter: ProjectListAdapter
    private lateinit var locations: List<Location>
    // Skip the selection callback fired when the spinners are first set up
    private var statusFilterInitialized = false
    private var locationFilterInitialized = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.project_list, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument passes a null type to both DAO queries.
        adapter = ProjectListAdapter(
            db.getProjects(arguments?.getString(PROJECT_TYPE))
        )
        locations = db.getLocations(arguments?.getString(PROJECT_TYPE))
        setupRecyclerView()
        setupFilters()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.projectList).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.projectList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.projectList).setHasFixedSize(true)
    }

    private fun setupFilters() {
        // The order matters because the spinner position is passed directly to setStatus: 0 means
        // All, 1 means Delivered, and 2 means Ongoing.
        val statuses = listOf("All", "Delivered", "Ongoing")
        requireView().findViewById<Spinner>(R.id.statusFilter).adapter = ArrayAdapter(
            context, R.layout.spinner_text_item, statuses).apply {
            setDropDownViewResource(R.layout.spinner_drop_down)
        }

        // Putting "All" at index 0 shifts every real location down by one position in the spinner.
        val locationNames = locations.map { it.name }.toMutableList().apply {
            add(0, "All")
        }
        requireView().findViewById<Spinner>(R.id.locationFilter).adapter = ArrayAdapter(
            context, R.layout.spinner_text_item, locationNames).apply {
            setDropDownViewResource(R.layout.spinner_drop_down)
        }

        requireView().findViewById<Spinner>(R.id.statusFilter).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(av: AdapterView<*>?) {}
                override fun onItemSelected(av: AdapterView<*>?, v: View?, pos: Int, l: Long) {
                    // On the first callback this only sets the flag, so the initial selection
                    // leaves the adapter unchanged.
                    if(statusFilterInitialized) {
                        adapter.setStatus(pos)
                    }
                    statusFilterInitialized = true
                }
            }


        requireView().findViewById<Spinner>(R.id.locationFilter).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(av: AdapterView<*>?) {}
                override fun onItemSelected(av: AdapterView<*>?, v: View?, pos: Int, l: Long) {
                    if(locationFilterInitialized) {
                        // Position 0 is "All"; any other position maps back through the offset, so
                        // position 3 selects locations[2].
                        when(pos) {
                            // A location whose id is null also sends 0, so it filters the same way
                            // as "All".
                            0 -> adapter.setLocation(0)
                            else -> adapter.setLocation(
                                locations.get(pos - 1).id ?: 0
                            )
                        }
                    }
                    locationFilterInitialized = true
                }
            }
    }

    companion object {
        /**
         * The type is stored in the arguments bundle, where onActivityCreated reads it back under
         * the same key.
         */
        fun createInstance(projectType: String): ProjectListFragment {
            val args = Bundle()
            args.putString(PROJECT_TYPE, projectType)
            val fragment = ProjectListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
