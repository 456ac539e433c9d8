/*
 * Marks container fragments; BaseFragment injects from the nearest one's component.
 */
package di

interface HasComponent<T> {
    fun getComponent(): T
}
