/*
 * Builds five fixed paths of board positions, one for each chain end plus one for the opening
 * tile, all multiplied by one scale. ChainEndTracker walks a row one entry per placed tile, so a
 * row's length caps how many tiles that end can take. Each entry carries an angle and a direction
 * code: angle 90 always comes with direction 0 or 1, and angle 0 with 2, 3 or the start's 4.
 * Across the rows, 0 marks steps moving right, 1 left, 2 up and 3 down in screen coordinates.
 */
package com.quavevan.app.view.game.board;

class SlotLayout {

    /**
     * Indexed [chain end][tiles already placed]; the rows hold 17, 18, 16, 16 and 1 entries.
     */
    final SlotPosition[][] slots;

    // One chain of positions per board side, scaled to the screen; the last holds the single start position
    SlotLayout(float scale) {
        // Rows 0 to 3 are the chain ends; row 4 holds the opening position at (225, 195).
        slots = new SlotPosition[5][];
        // Starts 45 units right of the opening tile and winds clockwise inward: right along y 195,
        // down x 435, left along y 375, up x 270, then a tighter inner loop. With scale 1.5 the
        // first entry lands at (405, 292.5).
        slots[0] = new SlotPosition[]{
                new SlotPosition(270 * scale, 195 * scale, 90, 0),
                new SlotPosition(330 * scale, 195 * scale, 90, 0),
                new SlotPosition(390 * scale, 195 * scale, 90, 0),
                new SlotPosition(435 * scale, 210 * scale, 0, 3),
                new SlotPosition(435 * scale, 270 * scale, 0, 3),
                new SlotPosition(435 * scale, 330 * scale, 0, 3),
                new SlotPosition(420 * scale, 375 * scale, 90, 1),
                new SlotPosition(360 * scale, 375 * scale, 90, 1),
                new SlotPosition(300 * scale, 375 * scale, 90, 1),
                new SlotPosition(270 * scale, 330 * scale, 0, 2),
                new SlotPosition(270 * scale, 270 * scale, 0, 2),
                new SlotPosition(315 * scale, 240 * scale, 90, 0),
                new SlotPosition(375 * scale, 240 * scale, 90, 0),
                new SlotPosition(400 * scale, 285 * scale, 0, 3),
                new SlotPosition(385 * scale, 330 * scale, 90, 1),
                new SlotPosition(325 * scale, 340 * scale, 90, 1),
                new SlotPosition(305 * scale, 295 * scale, 0, 2),
        };
        // Starts 45 units left of the opening tile and winds left, up x 15, right along y 15, down
        // x 180, then inward; straight steps are 60 units apart.
        slots[1] = new SlotPosition[]{
                new SlotPosition(180 * scale, 195 * scale, 90, 1),
                new SlotPosition(120 * scale, 195 * scale, 90, 1),
                new SlotPosition(60 * scale, 195 * scale, 90, 1),
                new SlotPosition(15 * scale, 180 * scale, 0, 2),
                new SlotPosition(15 * scale, 120 * scale, 0, 2),
                new SlotPosition(15 * scale, 60 * scale, 0, 2),
                new SlotPosition(30 * scale, 15 * scale, 90, 0),
                new SlotPosition(90 * scale, 15 * scale, 90, 0),
                new SlotPosition(150 * scale, 15 * scale, 90, 0),
                new SlotPosition(180 * scale, 60 * scale, 0, 3),
                new SlotPosition(180 * scale, 120 * scale, 0, 3),
                new SlotPosition(135 * scale, 150 * scale, 90, 1),
                new SlotPosition(75 * scale, 150 * scale, 90, 1),
                new SlotPosition(50 * scale, 105 * scale, 0, 2),
                new SlotPosition(65 * scale, 60 * scale, 90, 0),
                new SlotPosition(125 * scale, 50 * scale, 90, 0),
                new SlotPosition(145 * scale, 95 * scale, 0, 3),
                new SlotPosition(100 * scale, 110 * scale, 90, 1),
        };
        // Starts 60 units above the opening tile and winds up, right along y 30, down x 435, left
        // along y 160, then inward.
        slots[2] = new SlotPosition[]{
                new SlotPosition(225 * scale, 135 * scale, 0, 2),
                new SlotPosition(225 * scale, 75 * scale, 0, 2),
                new SlotPosition(240 * scale, 30 * scale, 90, 0),
                new SlotPosition(300 * scale, 30 * scale, 90, 0),
                new SlotPosition(360 * scale, 30 * scale, 90, 0),
                new SlotPosition(420 * scale, 30 * scale, 90, 0),
                new SlotPosition(435 * scale, 75 * scale, 0, 3),
                new SlotPosition(435 * scale, 135 * scale, 0, 3),
                new SlotPosition(390 * scale, 160 * scale, 90, 1),
                new SlotPosition(330 * scale, 160 * scale, 90, 1),
                new SlotPosition(285 * scale, 145 * scale, 0, 2),
                new SlotPosition(270 * scale, 85 * scale, 0, 2),
                new SlotPosition(315 * scale, 65 * scale, 90, 0),
                new SlotPosition(375 * scale, 65 * scale, 90, 0),
                new SlotPosition(400 * scale, 110 * scale, 0, 3),
                new SlotPosition(355 * scale, 125 * scale, 90, 1),
        };
        // Starts 60 units below the opening tile and winds down, left along y 360, up x 15, right
        // along y 230, then inward.
        slots[3] = new SlotPosition[]{
                new SlotPosition(225 * scale, 255 * scale, 0, 3),
                new SlotPosition(225 * scale, 315 * scale, 0, 3),
                new SlotPosition(210 * scale, 360 * scale, 90, 1),
                new SlotPosition(150 * scale, 360 * scale, 90, 1),
                new SlotPosition(90 * scale, 360 * scale, 90, 1),
                new SlotPosition(30 * scale, 360 * scale, 90, 1),
                new SlotPosition(15 * scale, 315 * scale, 0, 2),
                new SlotPosition(15 * scale, 255 * scale, 0, 2),
                new SlotPosition(60 * scale, 230 * scale, 90, 0),
                new SlotPosition(120 * scale, 230 * scale, 90, 0),
                new SlotPosition(165 * scale, 245 * scale, 0, 3),
                new SlotPosition(180 * scale, 305 * scale, 0, 3),
                new SlotPosition(135 * scale, 325 * scale, 90, 1),
                new SlotPosition(75 * scale, 325 * scale, 90, 1),
                new SlotPosition(50 * scale, 280 * scale, 0, 2),
                new SlotPosition(95 * scale, 265 * scale, 90, 0),
        };
        // One entry, so one buildPosition call on this row succeeds and a second throws; its
        // direction 4 makes rotationFor return 0.
        slots[4] = new SlotPosition[]{
                new SlotPosition(225 * scale, 195 * scale, 0, 4),
        };
    }
}
