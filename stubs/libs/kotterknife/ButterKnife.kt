/*
 * Stand-in for kotterknife's bindView, which no registry serves: a property that looks its view up
 * by id on first use and keeps it, for activities and RecyclerView view holders.
 */
package kotterknife

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
        Lazy { activity -> activity.findViewById(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        Lazy { holder -> holder.itemView.findViewById(id) }

private class Lazy<T, V : View>(private val find: (T) -> V?) : ReadOnlyProperty<T, V> {
    private var view: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        return view ?: (find(thisRef) ?: throw IllegalStateException("View ID for '${property.name}' not found."))
                .also { view = it }
    }
}
