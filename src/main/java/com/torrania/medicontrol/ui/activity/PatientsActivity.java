/*
 * Shows the stored patient list and lets the user start or end a visit and open a patient's
 * evolution or clinic history. Each user action queues a network request and keeps its id in a
 * field. onRequestSuccess compares the incoming id against those fields to pick a follow-up, which
 * is either reloading patients, asking for the last visit, or showing a dialog. Three loaders feed
 * cursors into onLoadFinished: patients, the active visit and the stored location. refreshPatients
 * turns the patients cursor into models, attaches the active visit, sorts them by distance and
 * swaps in a new adapter on the UI thread. The active-visit loader starts in onPostCreate, the
 * location loader only once location permission is held, and the patients loader after the first
 * successful patients request.
 */
package com.torrania.medicontrol.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torrania.medicontrol.App;
import com.torrania.medicontrol.R;
import com.torrania.medicontrol.domain.model.EvolutionHistoryPerPatient;
import com.torrania.medicontrol.domain.model.LocationModel;
import com.torrania.medicontrol.domain.model.PatientModel;
import com.torrania.medicontrol.domain.model.VisitModel;
import com.torrania.medicontrol.domain.table.LocationTable;
import com.torrania.medicontrol.domain.table.PatientTable;
import com.torrania.medicontrol.domain.table.VisitTable;
import com.torrania.medicontrol.infrastructure.event.GPSEvent;
import com.torrania.medicontrol.infrastructure.listener.PatientListener;
import com.torrania.medicontrol.infrastructure.request.CheckTokenRequest;
import com.torrania.medicontrol.infrastructure.request.ClinicHistoryRequest;
import com.torrania.medicontrol.infrastructure.request.EvolutionHistoryRequest;
import com.torrania.medicontrol.infrastructure.request.LastVisitRequest;
import com.torrania.medicontrol.infrastructure.request.PatientsGetRequest;
import com.torrania.medicontrol.infrastructure.request.VisitEndRequest;
import com.torrania.medicontrol.infrastructure.request.VisitStartRequest;
import com.torrania.medicontrol.infrastructure.request.VisitUpdateRequest;
import com.torrania.medicontrol.infrastructure.responseDTO.ClinicHistoryDTO;
import com.torrania.medicontrol.infrastructure.responseDTO.LastVisitResponseDTO;
import com.torrania.medicontrol.infrastructure.service.DelayedTaskService;
import com.torrania.medicontrol.infrastructure.service.LocationService;
import com.torrania.medicontrol.ui.adapter.PatientsAdapter;
import com.torrania.medicontrol.ui.dialog.DialogConfirmVisit;
import com.torrania.medicontrol.ui.dialog.DialogFragmentClinicHistory;
import com.torrania.medicontrol.ui.dialog.DialogFragmentListEvolutionHistory;
import com.torrania.medicontrol.ui.dialog.DialogFragmentSessionPrice;
import com.torrania.medicontrol.ui.dialog.DialogMessage;
import com.torrania.medicontrol.ui.dialog.VisitEndDialog;
import com.torrania.restafari.network.rest.response.HttpStatus;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PatientsActivity extends LocationAwareActivity implements PatientListener, LoaderManager.LoaderCallbacks<Cursor> {
	//region ATTRIBUTES
	public static final String SEARCH_STRING = "searchString";
	/**
	 * Loader ids used by onCreateLoader and onLoadFinished to tell the three cursors apart; they
	 * must stay distinct.
	 */
	public static final int PATIENTS_LOADER = 1;
	public static final int ACTIVE_VISIT_LOADER = 2;
	public static final int LOCATION_LOADER = 3;
	private static final String CLINIC_HISTORY_TAG = "clinicHistory";
	private static final String EVOLUTION_HISTORY_TAG = "evolutionHistory";
	/**
	 * Used both as the permission request code and as a case in onActivityResult.
	 */
	private final int REQ_CODE = 100;
	public static final String TAG = PatientsActivity.class.getCanonicalName();


	/**
	 * Each field holds the id of the latest request of its kind. A new request overwrites it, so a
	 * late answer to an older request of the same kind matches no branch in onRequestSuccess.
	 */
	protected long patientsGetReqId;
	protected long visitStartReqId;
	protected long visitEndReqId;
	protected long patientEvolutionsId;
	protected long patientClinicHistoryId;
	protected long lastVisitReq;
	protected long visitEndedUpdatingReqId;

	/**
	 * Created lazily on the first search keystroke and then reused to debounce later keystrokes.
	 */
	protected Handler searchTextHandler;
	protected String searchText;

	protected PatientsAdapter patientsAdapter;
	protected Cursor patientsCursor;
	protected Cursor activeVisitCursor;
	protected Cursor locationCursor;
	/**
	 * Set only by initServices, so refreshGPS does nothing until location permission has been
	 * granted.
	 */
	protected boolean gpsInitialized = false;

	/**
	 * Set from the active-visit loader and cleared when ending a visit succeeds; refreshPatients
	 * attaches it to the matching patient.
	 */
	protected VisitModel currentVisit;
	protected Timer timer;
	protected TimerTask timerTask;

	@Bind(R.id.lista_pacientes)
	protected RecyclerView patientList;
	@Bind(R.id.swip)
	SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Holds a visit start that must wait until the user turns location on; onActivityResult runs
	 * it.
	 */
	protected DelayedTaskService delayedStart = new DelayedTaskService();
	protected MaterialDialog endVisitDialog;
	/**
	 * Non-null while the observation dialog is open, which stops onLastVisitSuccessfulRequest from
	 * opening a second one.
	 */
	protected VisitEndDialog visitEndDialog;
	private static final String SESSION_PRICE = "sessionPrice";

	//endregion

	//region INIT
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		// Pull-to-refresh asks the server for the patient list again.
		swipeRefreshLayout.setOnRefreshListener(() -> {
			getPatients();
		});


	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		requestPermissions();
		// The active-visit loader starts before any patients cursor exists, so its first
		// refreshPatients call returns early.
		getLoaderManager().initLoader(ACTIVE_VISIT_LOADER, null, this);
		CheckTokenRequest.addRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (patientsCursor != null && !patientsCursor.isClosed()) {
			patientsCursor.close();
		}

		if (activeVisitCursor != null && !activeVisitCursor.isClosed()) {
			activeVisitCursor.close();
		}

		if (locationCursor != null && !locationCursor.isClosed()) {
			locationCursor.close();
		}
	}

	void initUI() {
		patientList.setAdapter(new PatientsAdapter(new PatientModel[0], this, this));
		patientList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		getPatients();
	}
	//endregion

	//region ACTIVITY-LEVEL
	@Override
	protected void onResume() {
		// Registration lasts from onResume to onPause, so GPS events are only handled while the
		// activity is in the foreground.
		EventBus.getDefault().register(this);
		super.onResume();
		// Runs on every resume: it puts an empty adapter in place and requests the patient list
		// again.
		initUI();
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	protected void refreshGPS() {
		if (gpsInitialized) {
			App.getInstance().getGPSServiceProvider().updateLocation();
		}
	}
	//endregion

	protected void getPatients() {
		refreshGPS();
		patientsGetReqId = PatientsGetRequest.addRequest();

		getRequestReceiverService().addRequest(patientsGetReqId);
		// The spinner stops as soon as the request is queued, not when the response arrives.
		swipeRefreshLayout.setRefreshing(false);
	}


	protected void requestPermissions() {
		// Both fine and coarse location must be granted; if either is missing, both are requested.
		if (ActivityCompat.checkSelfPermission(PatientsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
			|| ActivityCompat.checkSelfPermission(PatientsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
                                              new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                              REQ_CODE);
		} else {
			initServices();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQ_CODE: {
				// Only the first result is checked, then both permissions are checked again. If
				// either is still missing, services are not started and gpsInitialized stays
				// false.
				if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.checkSelfPermission(PatientsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(PatientsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

						return;
					}
					initServices();
				}
			}
			break;
		}
	}

	public void initServices() {
		gpsInitialized = true;
		App.getInstance().getGPSServiceProvider();
		// Delivers the stored location for the current user, which onLoadFinished passes to
		// onLocationChanged.
		getLoaderManager().initLoader(LOCATION_LOADER, null, this);
	}

	//---------
	// listeners
	//---------
	public void onLocationChanged(LocationModel location) {
		// Saves the location to preferences first and then redraws the rows, so they show the
		// newly stored location.
		App.getInstance().getPreferencesService().setLocation(location.getLatitude(), location.getLongitude());
		if (patientsAdapter != null) {
			patientsAdapter.notifyDataSetChanged();
		}
	}
	//endregion

	//region PATIENT ACTIONS
	//region ACTION BAR BUTTONS

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) myActionMenuItem.getActionView();

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				if (!searchView.isIconified()) {
					searchView.setIconified(true);

				}
				myActionMenuItem.collapseActionView();
				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				searchText = newText;
				if (searchTextHandler == null) {
					searchTextHandler = new Handler();
				} else {
					searchTextHandler.removeCallbacks(onSearchText);
				}

				// Debounce: typing "a" then "b" quickly cancels the first post, so the loader
				// restarts once, 500 ms after the last keystroke, with "ab".
				searchTextHandler.postDelayed(onSearchText, 500);

				return false;
			}
		});
		return true;
	}

	protected Runnable onSearchText = new Runnable() {
		@Override
		public void run() {
			Bundle bundle = new Bundle();
			bundle.putString(SEARCH_STRING, searchText);

			// restartLoader drops the current patients loader and builds a new one with the search
			// string. A plain initLoader would keep the old cursor.
			getLoaderManager().restartLoader(PATIENTS_LOADER, bundle, PatientsActivity.this);
		}
	};

	//------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.new_game:
				Intent intent = new Intent(PatientsActivity.this, ConfigActivity.class);
				startActivity(intent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	//endregion

	//region BUTTONS
	void saveVisit(PatientModel patient) {
		// The progress dialog stays up until closeDialog runs in onRequestSuccess or
		// onRequestError.
		createDialog("Iniciando visita");
		visitStartReqId = VisitStartRequest.addRequest(patient.getPatientId());

		getRequestReceiverService().addRequest(visitStartReqId);
	}

	void endVisit(String expectedObservation) {
		createDialog("Finalizando visita");
		visitEndReqId = VisitEndRequest.addRequest(expectedObservation);

		getRequestReceiverService().addRequest(visitEndReqId);
	}

	void updateVisit(String expectedObservation, long idVisita) {
		createDialog("Actualizando visita");
		visitEndedUpdatingReqId = VisitUpdateRequest.addRequest(expectedObservation, idVisita);

		getRequestReceiverService().addRequest(visitEndedUpdatingReqId);
	}


	@Override
	public void onSaveVisit(final PatientModel patient) {
		LocationService locationService = new LocationService(this);
		if (locationService.isEnable()) {
			saveVisit(patient);
		} else {
			// With location off, the start is queued and the user is asked to enable location; it
			// only runs if that request returns RESULT_OK.
			delayedStart.add(() -> saveVisit(patient));
			locationService.requestEnableLocation(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQ_CODE and REQUEST_ENABLE_LOCATION reach the forwarding to visitEndDialog; any
		// other request code returns first.
		switch (requestCode) {
			case REQ_CODE:
				break;
			case LocationService.REQUEST_ENABLE_LOCATION:
				if (Activity.RESULT_OK == resultCode) {
					delayedStart.run();
				}
				break;
			default:
				return;
		}

		if (visitEndDialog != null) {
			visitEndDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onEndVisit(final PatientModel patient) {
		// Ends the visit with an empty observation; the observation can be supplied later through
		// the last-visit dialog and updateVisit.
		endVisit("");
	}

	@Override
	public void onEvolutionHistoryPressed(final PatientModel patient) {
		patientEvolutionsId = EvolutionHistoryRequest.addRequest(patient.getPatientId());
		getRequestReceiverService().addRequest(patientEvolutionsId);
	}

	@Override
	public void onClinicHistoryPressed(final PatientModel patient) {
		patientClinicHistoryId = ClinicHistoryRequest.addRequest(patient.getPatientId());
		getRequestReceiverService().addRequest(patientClinicHistoryId);
	}

	//endregion
	//endregion

	//region ANSWERS
	@Override
	public void onRequestSuccess(long requestId) {
		// A visit start success needs no follow-up here. Ending a visit clears currentVisit before
		// reloading, so refreshPatients attaches no visit.
		if (requestId == patientsGetReqId) {
			onPatientsSuccessfulResponse();
		} else if (requestId == visitStartReqId) {
			// nothing to do
		} else if (requestId == visitEndReqId) {
			currentVisit = null;
			onPatientsSuccessfulResponse();
		} else if (requestId == patientEvolutionsId) {
			onEvolutionsSuccessfulResponse();
		} else if (requestId == patientClinicHistoryId) {
			onClinicHistorySuccessfulResponse();
		}else if (requestId == lastVisitReq) {
			onLastVisitSuccessfulRequest();
		}else if(requestId == visitEndedUpdatingReqId){
			onUpdateEndedVisitSuccessfulRequest();
		}

		// Runs for every success, including ids that match no branch, so any open progress dialog
		// is closed.
		closeDialog();
	}

	private void onUpdateEndedVisitSuccessfulRequest() {
		DialogMessage dialogMessage = new DialogMessage();

		Bundle arguments = new Bundle();
		arguments.putString("titulo", "Observación actualizada con exito");
		arguments.putBoolean("imagen",true);

		dialogMessage.setArguments(arguments);
		dialogMessage.show(getSupportFragmentManager(),"Update succes");

	}

	@Override
	public void onPriceSessionListener(long professionalFees,int sessionType){
		DialogFragmentSessionPrice sessionPrice = new DialogFragmentSessionPrice();
		sessionPrice.setSession(professionalFees,sessionType);
		sessionPrice.show(getSupportFragmentManager(),SESSION_PRICE);
	}

	private void onLastVisitSuccessfulRequest() {
		final LastVisitResponseDTO lastVisit = (LastVisitResponseDTO) App.getInstance().getResponseManager().get(lastVisitReq);
		// last visit arrived but has no observation yet: ask for it
		if(lastVisit.getFecha_llego() != null && (lastVisit.getObservaciones() == null || lastVisit.getObservaciones().trim().isEmpty()) && visitEndDialog == null && lastVisit.getId() > 0 ){
			visitEndDialog = new VisitEndDialog();
			visitEndDialog.setPaciente(lastVisit.getNombre() + " " + lastVisit.getApellido());
			visitEndDialog.setConfirmVisitEnd(new VisitEndDialog.ConfirmVisitEnd() {
				@Override
				public void doOkConfirmClick(final String obser) {
					DialogConfirmVisit confirmVisit = new DialogConfirmVisit();
					confirmVisit.setConfirmFragment(new DialogConfirmVisit.ConfirmFragment(){
						@Override
						public void doOkConfirmClick(){
							// Clearing visitEndDialog after queuing the update lets a later
							// last-visit response open a new dialog.
							updateVisit(obser,lastVisit.getId());
							visitEndDialog = null;
						}

						@Override
						public void doCancelConfirmClick(){
							visitEndDialog = null;
						}
					});
					confirmVisit.show(getSupportFragmentManager(),"sessionPrice");

				}

				// Nothing is reset here. visitEndDialog stays set until onDismissDialog or the
				// confirm dialog clears it.
				@Override
				public void doCancelConfirmClick(){

				}

				@Override
				public void onDismissDialog(){
					visitEndDialog = null;
				}
			});
			visitEndDialog.show(getSupportFragmentManager(),"sessionPrice");
		}
	}

	private void onPatientsSuccessfulResponse() {
		// initLoader creates the patients loader only on the first success and otherwise reuses
		// the existing one, including one restarted for a search. The last-visit status is then
		// requested.
		getLoaderManager().initLoader(PATIENTS_LOADER, null, this);
		getRequestReceiverService().addRequest(lastVisitReq = LastVisitRequest.addRequest());
	}

	private void onEvolutionsSuccessfulResponse() {
		Log.i("PatientsActivity", "Response from PatientEvolutionRequest successful");

		EvolutionHistoryPerPatient[] evolutionHistory =
				(EvolutionHistoryPerPatient[]) App.getInstance().getResponseManager().get(patientEvolutionsId);
		// An empty history shows a message dialog instead of an empty list.
		if(evolutionHistory.length > 0) {
			DialogFragmentListEvolutionHistory dialogFragment = new DialogFragmentListEvolutionHistory();
			dialogFragment.setEvolutions(Arrays.asList(evolutionHistory));
			dialogFragment.show(getSupportFragmentManager(), EVOLUTION_HISTORY_TAG);
		}
		else{
			DialogMessage dialogMessage = new DialogMessage();

			Bundle arguments = new Bundle();
			arguments.putString ("titulo", "Paciente sin evoluciones");
			arguments.putBoolean("imagen",false);

			dialogMessage.setArguments(arguments);
			dialogMessage.show(getSupportFragmentManager(),"Update succes");
		}
	}

	private void onClinicHistorySuccessfulResponse() {
		Log.i("PatientsActivity", "Response from PatientClinicHistoryRequest successful");
		ClinicHistoryDTO clinicHistory =
				(ClinicHistoryDTO) App.getInstance().getResponseManager().get(patientClinicHistoryId);

		// A null clinic history shows nothing.
		if(clinicHistory != null){
			DialogFragmentClinicHistory dialogFragment = new DialogFragmentClinicHistory();
			dialogFragment.setClinicHistoryDTO(clinicHistory);
			dialogFragment.show(getSupportFragmentManager(), CLINIC_HISTORY_TAG);
		}
	}

	@Override
	public void onRequestError(long requestId, int errorCode, String message) {
		// A 401 clears the stored user and opens login with CLEAR_TASK and NEW_TASK, which removes
		// this activity from the back stack. The error is still logged and shown afterwards.
		if (errorCode == HttpStatus.UNAUTHORIZED_401.getCode()) {
			App.getInstance().getPreferencesService().setUser(null);

			Intent intent = new Intent(PatientsActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}
		System.out.println(message);
		Log.e("PatientsActivity", "Error from request. Error code : " + errorCode + ". message: " + message);
		closeDialog();
		errorMessageFromResponse(message);
	}
	//endregion

	//region LOADERS
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (id == PATIENTS_LOADER) {
			String searchString = null;

			if (args != null) {
				searchString = args.getString(SEARCH_STRING);
			}

			return new PatientTable().getAll(searchString);
		} else if (id == ACTIVE_VISIT_LOADER) {
			// Both loaders read the user id from preferences, so a stored user must be present
			// when they are created.
			return new VisitTable().getLoaderFromProfessional(App.getInstance().getPreferencesService().getUser().getId());
		} else if (id == LOCATION_LOADER) {
			return new LocationTable().getLoaderFromId(App.getInstance().getPreferencesService().getUser().getId());
		}
		return null;
	}


	protected void refreshPatients() {
		// A missing cursor returns early, so the previous adapter stays on screen. An empty one
		// shows an empty list.
		if (patientsCursor == null) {
			return;
		}

		// The array is sized from the cursor count and filled in one pass, so every slot gets a
		// model.
		final PatientModel[] patients = new PatientModel[patientsCursor.getCount()];

		int i = 0;
		// Rewinds to before the first row, so the loop also reads every row when the cursor has
		// been read before.
		patientsCursor.moveToPosition(-1);
		while (patientsCursor.moveToNext()) {
			patients[i] = new PatientModel();
			patients[i].fromCursor(patientsCursor);

			PatientModel patient = patients[i];


			// Only an unexpired visit that is still stored is attached, and only to the patient it
			// belongs to. A visit ended by distance is deleted before its patient is saved again.
			if (currentVisit != null && !currentVisit.expired() && currentVisit.getPatientId() == patient.getPatientId()
					&& new VisitTable().getModelFromId(currentVisit.getId()) != null) {
				patient.setCurrentVisit(currentVisit);


				updateTimeContainerVisibility();
				// 1000L makes the product a long, so a value like 3,000,000 times 1000 does not
				// overflow int.
				App.getInstance().getNotificationServiceProvider().createVisit(patient.getName(), 1000L * currentVisit.getStartTimestampFixed(), currentVisit.getLength());
				if (patientsAdapter != null) {
					// The row is updated on the adapter that is current at this point. The rebuilt
					// adapter posted below already carries the visit through setCurrentVisit.
					runOnUiThread(() -> patientsAdapter.updatePatientModel(patient));
				}

			}

			i++;
		}

		// sort by distance only when a location is known
		if (!((0 == App.getInstance().getPreferencesService().getLatitude())
			  && (0 == App.getInstance().getPreferencesService().getLongitude()))) {
			// Sorts ascending by distance, so the nearest patient comes first. A location of
			// latitude 0 and longitude 5 still counts as known and sorts.
			Arrays.sort(patients, new Comparator<PatientModel>() {
				public int compare(PatientModel a, PatientModel b) {
					return Double.compare(a.getDistanceToUser(), b.getDistanceToUser());
				}
			});
		}

		if (currentVisit == null) {  /// hide time cont
			// A hook for subclasses; here it does nothing.
			updateTimeContainerVisibility();
		}


		// Always replaces the adapter with a new one built from the array. patientsAdapter
		// therefore always points at the list on screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				patientsAdapter = new PatientsAdapter(patients, PatientsActivity.this, PatientsActivity.this);
				patientList.setAdapter(patientsAdapter);
			}
		});

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		if (loader.getId() == PATIENTS_LOADER) {
			this.patientsCursor = cursor;
			refreshPatients();
		} else if (loader.getId() == ACTIVE_VISIT_LOADER) {
			this.activeVisitCursor = cursor;

			// No row means no active visit, so currentVisit is cleared before the list is rebuilt.
			if (activeVisitCursor == null || !activeVisitCursor.moveToFirst()) {
				currentVisit = null;
				updateTimeContainerVisibility();
				refreshPatients();
			} else {
				currentVisit = (VisitModel) new VisitModel().fromCursor(activeVisitCursor);
				refreshPatients();
			}

			// One second later the list is rebuilt again while a visit is still active, repeating
			// the visit attachment and notification on the adapter swapped in by the first pass.
			new Handler().postDelayed (() -> { runOnUiThread(() -> {if(currentVisit != null) {refreshPatients();} }); }, 1000);

		} else if (loader.getId() == LOCATION_LOADER) {
			this.locationCursor = cursor;
			// Only the first stored location row is used; an empty cursor leaves the saved
			// location unchanged.
			if (locationCursor != null && locationCursor.moveToFirst()) {
				onLocationChanged((LocationModel) new LocationModel().fromCursor(locationCursor));
			}
		}
	}


	protected void updateTimeContainerVisibility() {
		// do nothing
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}


	@Subscribe
	public void onEvent(GPSEvent.onLocationChangeEvent onLocationChangeEvent) {
		String message = "onEvent: " + onLocationChangeEvent.latitude + " " + onLocationChangeEvent.longitude;


		// The location is saved here, off the UI thread if the event is posted there. The list
		// rebuild is then moved to the UI thread.
		App.getInstance().getPreferencesService().setLocation(onLocationChangeEvent.latitude, onLocationChangeEvent.longitude);

		runOnUiThread(() -> notifyLocationEventChanges());
		Log.d(TAG, message);
	}

	private void notifyLocationEventChanges(){
		try {
			// Does nothing before the first refreshPatients has created an adapter. Exceptions are
			// logged so a failed refresh does not crash the activity.
			if (patientsAdapter != null) {
				refreshPatients();
				// Asks for the last-visit status one second after the rebuild, which can open the
				// observation dialog.
				new Handler().postDelayed(() -> createRequestForLastVisitStatus(), 1000);
			}
		}catch (Exception ex){
			Log.e(TAG,"error when notifying location event change. Message: " + ex.getMessage());
		}
	}
	private void createRequestForLastVisitStatus(){
		this.getRequestReceiverService().addRequest(lastVisitReq = LastVisitRequest.addRequest());
	}


	//endregion

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				// A touch outside the focused EditText clears its focus and hides the keyboard.
				// The event is still passed on either way.
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					v.clearFocus();
					hideSoftKeyboard();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
