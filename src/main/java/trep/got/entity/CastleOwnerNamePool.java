/*
 * Holds the first-name and last-name lists as copies made at construction.
 */
package trep.got.entity;

import java.util.List;

public record CastleOwnerNamePool(List<String> firstNames, List<String> lastNames) {
	public CastleOwnerNamePool {
		firstNames = List.copyOf(firstNames);
		lastNames = List.copyOf(lastNames);
	}
}
