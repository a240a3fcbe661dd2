package unnamed;

/** What an index's page table holds: the bytes of the pages it lists and how many pages. */
public class IndexSummary {
  public final long size;
  public final long count;

  public IndexSummary(long size, int count) {
    this.size = size;
    this.count = count;
  }
}
