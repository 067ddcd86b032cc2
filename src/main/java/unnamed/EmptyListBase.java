package unnamed;

/**
 * Link between EmptyList and CollectionsKt: EmptyList.emptyList and EmptyList.singletonList are
 * CollectionsKt's and CollectionsUtil's.
 */
class EmptyListBase extends CollectionsKt {
}
