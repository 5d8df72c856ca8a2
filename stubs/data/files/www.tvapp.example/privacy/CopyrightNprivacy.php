<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>版權及隱私權聲明</title></head>
<body style="background:#263238;color:#FFFFFF;font-size:24px">
<h1>版權及隱私權聲明</h1>
<p>Stub page: the privacy and copyright notice that Settings opens.</p>
</body></html>
