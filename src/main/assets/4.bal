# acthistory's screen: name type parent left top width height [text]; acthistory places the extras itself.
txtDatePicked EditText - 0 0 320 40
pnlExtraBack Panel - 0 0 320 480
pnlEditExtras Panel pnlExtraBack 16 24 288 432
pnlTitle Panel pnlEditExtras 0 0 288 48
lblTitle Label pnlTitle 15 0 268 48 EXTRAS
txtDest FloatLabeledEditText pnlEditExtras 24 64 240 56
txtCost FloatLabeledEditText pnlEditExtras 24 118 240 56
txtPassenger FloatLabeledEditText pnlEditExtras 24 172 240 56
txtStops FloatLabeledEditText pnlEditExtras 24 226 240 56
txtTotWait FloatLabeledEditText pnlEditExtras 24 280 240 56
btnComOK Button pnlEditExtras 0 384 144 48 OK
btnComCancel Button pnlEditExtras 146 384 142 48 CANCEL
