/*
 * Holds a single list of Table entries that, unlike sibling fields, is non-null.
 */
package shoot.karizma.com.shoot.model

class Total  (

	val table: List<Table>
)
