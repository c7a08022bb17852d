package com.bralevo.masutab.client.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Where each visible column sits inside a row.
 *
 * <p>Packed layout: the cells follow in the given order, each as wide as given, with a 2 px
 * margin at both row ends and 4 px between cells.
 *
 * <p>No Minecraft types: callers measure the cell widths and hand them over.
 */
public record RowGeometry(List<RowGeometry.Cell> cells, int width) {

  public record Cell(ListColumn column, int x, int width) {

    public int right() {
      return this.x + this.width;
    }
  }

  public RowGeometry {
    cells = List.copyOf(cells);
  }

  /**
   * widths needs an entry for every column; extra widths are ignored. Example: widths 50 and 30
   * give cells at x 2 and 56 and a row width of 88; no columns give width 4.
   */
  static RowGeometry of(List<ListColumn> columns, List<Integer> widths) {
    List<Cell> cells = new ArrayList<>(columns.size());
    int cursor = LayoutMetrics.ROW_SIDE_PADDING;

    for (int index = 0; index < columns.size(); index++) {
      if (index > 0) {
        cursor += LayoutMetrics.CELL_GAP;
      }
      cells.add(new Cell(columns.get(index), cursor, widths.get(index)));
      cursor += widths.get(index);
    }
    return new RowGeometry(cells, cursor + LayoutMetrics.ROW_SIDE_PADDING);
  }

  public Cell cell(ListColumn column) {
    for (Cell cell : this.cells) {
      // If a column appears twice, the first cell wins.
      if (cell.column() == column) {
        return cell;
      }
    }
    return null;
  }

  public int nameWidth() {
    Cell name = this.cell(ListColumn.NAME);

    if (name == null) {
      // Every row geometry is expected to have a NAME cell.
      throw new IllegalStateException("Row geometry without a NAME cell: " + this.cells);
    }
    return name.width();
  }

  // Repacked copies: one without a column, one with a different NAME width.

  RowGeometry without(ListColumn column) {
    // Returns this same instance when the column is absent.
    if (this.cell(column) == null) {
      return this;
    }

    List<ListColumn> columns = new ArrayList<>(this.cells.size() - 1);
    List<Integer> widths = new ArrayList<>(this.cells.size() - 1);

    for (Cell cell : this.cells) {
      if (cell.column() != column) {
        columns.add(cell.column());
        widths.add(cell.width());
      }
    }
    // Later cells move left by the removed width plus its 4 px gap.
    return RowGeometry.of(columns, widths);
  }

  RowGeometry withNameWidth(int width) {
    List<ListColumn> columns = new ArrayList<>(this.cells.size());
    List<Integer> widths = new ArrayList<>(this.cells.size());

    for (Cell cell : this.cells) {
      columns.add(cell.column());
      widths.add(cell.column() == ListColumn.NAME ? width : cell.width());
    }
    return RowGeometry.of(columns, widths);
  }
}
